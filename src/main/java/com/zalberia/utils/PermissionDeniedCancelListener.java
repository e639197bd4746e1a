package com.zalberia.utils;

import android.content.DialogInterface;

/**
 * Cancel in the settings or rationale dialog reports a denial and clears the pending callback, so
 * it fires only once.
 */
final class PermissionDeniedCancelListener implements DialogInterface.OnClickListener {

    PermissionDeniedCancelListener(int permissionType) {
        this.permissionType = permissionType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PermissionHelper.pendingCallback != null) {
            PermissionHelper.pendingCallback.onPermissionResult(permissionType, false);
            PermissionHelper.pendingCallback = null;
        }
    }

    final int permissionType;
}
