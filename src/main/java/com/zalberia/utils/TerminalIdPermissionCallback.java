/*
 * Sets TerminalIdStore.terminalId once the storage permission is settled: a stored id wins;
 * otherwise the given device id or a new random one is saved and used.
 */
package com.zalberia.utils;

import java.util.UUID;

final class TerminalIdPermissionCallback implements PermissionHelper.PermissionCallback {
    final String id;

    TerminalIdPermissionCallback(String id) {
        this.id = id;
    }

    public void onSettingsRequested(int permissionType) {
    }

    public void onPermissionResult(int permissionType, boolean isGranted) {
        // Storage is read whatever the answer, so an id saved earlier is still found; an empty
        // result means none was found.
        TerminalIdStore.terminalId = TerminalIdStore.readTerminalIdFromMediaStore();
        if (Misc.isEmpty(TerminalIdStore.terminalId)) {
            String generatedId;
            if (!Misc.isEmpty(this.id)) {
                generatedId = this.id;
            } else {
                // Example: "rnd-" plus a 36-character UUID makes 40 characters, inside the 32 to
                // 50 range that reading back accepts.
                generatedId = "rnd-" + UUID.randomUUID().toString().toLowerCase();
            }
            // the device id is used even when it could not be stored; a random id only once saved
            if (isGranted && TerminalIdStore.saveTerminalIdToMediaStore(generatedId) || generatedId == this.id) {
                TerminalIdStore.terminalId = generatedId;
            }
        }
    }
}
