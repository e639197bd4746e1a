/*
 * Carries a permission request to the UI thread: PermissionHelper posts it when called from
 * another thread, and run repeats the check and request with the same type, callback and message.
 */
package com.zalberia.utils;

final class RequestPermissionTask implements Runnable{
    final int permissionType;
    final PermissionHelper.PermissionCallback callback;
    final String customMessage;

    RequestPermissionTask(int permissionType, PermissionHelper.PermissionCallback callback, String customMessage) {
        this.permissionType = permissionType;
        this.callback = callback;
        this.customMessage = customMessage;
    }

    public void run() {
        PermissionHelper.checkAndRequestPermission(this.permissionType, this.callback, this.customMessage);
    }
}
