/*
 * Setting button of the denial dialog: tells the pending permission callback that settings were
 * requested, then opens the settings screen through Status.
 */
package com.zalberia.utils;

import android.content.DialogInterface;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    OpenSettingsClickListener(int permissionType) {
        this.permissionType = permissionType;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The pending callback is not cleared here, unlike the Cancel path.
        if (PermissionHelper.pendingCallback != null) {
            PermissionHelper.pendingCallback.onSettingsRequested(this.permissionType);
        }
        Status.openSettingActivity();
    }

    final int permissionType;
}
