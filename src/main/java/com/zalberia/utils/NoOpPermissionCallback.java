/*
 * Permission callback that ignores both events; PermissionHelper uses it when a caller passes no
 * callback.
 */
package com.zalberia.utils;

final class NoOpPermissionCallback implements PermissionHelper.PermissionCallback {
    public void onSettingsRequested(int permissionType) {
    }

    public void onPermissionResult(int permissionType, boolean isGranted) {
    }
}
