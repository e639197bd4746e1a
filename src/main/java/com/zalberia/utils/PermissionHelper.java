/*
 * Maps permission types 0 to 8 to Android permission names and labels, checks them, and runs the
 * request flow. A request moves to the UI thread if needed and answers at once when the permission
 * is already granted. Otherwise it stores the callback in pendingCallback and either shows a
 * rationale dialog or asks the system. The system's answer must be passed to
 * onRequestPermissionsResult, with the type as request code; that method then shows a settings
 * dialog or reports to the pending callback and clears it. Only one pending callback is held, so a
 * second request before the first answer replaces it, and the rationale, settings and message
 * settings are static and shared by every request.
 */
package com.zalberia.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public final class PermissionHelper {
    /**
     * Shorthand for a request with the default rationale text.
     */
    public static void requestPermission(int permissionType, PermissionCallback callback) {
        requestPermissionWithMessage(permissionType, callback, null);
    }

    /**
     * Readable name for the rationale text; a type outside 0 to 8 gives null, which string
     * concatenation prints as "null".
     */
    public static String getPermissionLabel(int permissionType) {
        String permission = null;
        switch (permissionType) {
            case 0:
                permission = "MIC";
                break;
            case 1:
                permission = "GetAccounts";
                break;
            case 2:
                permission = "ReadPhoneState";
                break;
            case 3:
                permission = "CallPhone";
                break;
            case 4:
                permission = "AccessCamera";
                break;
            case 5:
                permission = "AccessFineLocation";
                break;
            case 6:
                permission = "AccessCoarseLocation";
                break;
            case 7:
                permission = "ReadExternalStorage";
                break;
            case 8:
                permission = "WriteExternalStorage";
                break;
            default:
                break;
        }
        return permission;
    }

    /**
     * Answers without asking the user; any runtime exception from the check counts as not granted.
     */
    public static boolean hasPermission(int permissionType) {
        String permission = getPermissionString(permissionType);
        AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
        try {
            return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Android permission name for types 0 to 8, numbered in step with getPermissionLabel; any
     * other value gives null.
     */
    public static String getPermissionString(int permissionType) {
        String permission = null;
        switch (permissionType) {
            case 0:
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            case 1:
                permission = Manifest.permission.GET_ACCOUNTS;
                break;
            case 2:
                permission = Manifest.permission.READ_PHONE_STATE;
                break;
            case 3:
                permission = Manifest.permission.CALL_PHONE;
                break;
            case 4:
                permission = Manifest.permission.CAMERA;
                break;
            case 5:
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case 6:
                permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            case 7:
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case 8:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            default:
                break;
        }
        return permission;
    }

    public static void requestPermissionWithMessage(int permissionType, PermissionCallback callback, String customMessage) {
        // Dialogs and permission requests need the UI thread, so a call from another thread is
        // posted there and returns before the result is known.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            checkAndRequestPermission(permissionType, callback, customMessage);
        } else {
            ((AppActivity) Cocos2dxActivity.getContext())
                    .runOnUiThread(new RequestPermissionTask(permissionType, callback, customMessage));
        }
    }

    static void checkAndRequestPermission(int permissionType, PermissionCallback callback, String customMessage) {
        // A null callback is replaced by the default, so the calls below always have a callback to
        // report to.
        if (callback == null) {
            callback = defaultCallback;
        }

        String permission = getPermissionString(permissionType);
        AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();

        try {
            // Already granted: report true at once and store no pending callback.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionResult(permissionType, true);
                return;
            }
        } catch (RuntimeException e) {
            // A failing check is reported as a denial right away.
            e.printStackTrace();
            callback.onPermissionResult(permissionType, false);
            return;
        }

        // Stored before any dialog or system request because the answer arrives later through the
        // dialog listeners or onRequestPermissionsResult; it replaces any earlier pending
        // callback.
        pendingCallback = callback;
        // Kept for the settings dialog, which onRequestPermissionsResult may show later.
        PermissionHelper.customMessage = customMessage;
        // The rationale dialog appears only when Android says a rationale is due and showRationale
        // is on; its OK button then sends the same system request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && showRationale) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
            String message = customMessage != null ? customMessage : buildRationaleMessage(permissionType);
            // Cancel reports the denial to the pending callback, as the settings dialog's Cancel does.
            builder.setMessage(message).setPositiveButton("OK", new PermissionRequestClickListener(activity, permission, permissionType))
                    .setNegativeButton("Cancel", new PermissionDeniedCancelListener(permissionType)).show();
        } else {
            // The permission type doubles as the request code, which is how
            // onRequestPermissionsResult learns the type.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionType);
        }
    }

    /**
     * Example: type 4 gives "Needs permission AccessCamera to continue."
     */
    private static String buildRationaleMessage(int permissionType) {
        return "Needs permission " + getPermissionLabel(permissionType) + " to continue.";
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted only when exactly one result came back and it is a grant; an empty array counts
        // as denied.
        boolean isGranted = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // With the settings dialog on, a denial leaves the pending callback set; the dialog's
        // Cancel reports it, and its Setting button only signals the settings request.
        if (!isGranted && showSettingsOnDeny) {
            showSettingsDialog(requestCode);
        } else if (pendingCallback != null) {
            pendingCallback.onPermissionResult(requestCode, isGranted);
            pendingCallback = null;
        }
    }

    /**
     * Applies to every later request until changed again.
     */
    public static void setShowRationale(boolean visible) {
        showRationale = visible;
    }

    /**
     * Setting opens the system settings; Cancel reports a denial and clears the pending callback.
     */
    public static void showSettingsDialog(int permissionType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
        String message = customMessage != null ? customMessage : buildRationaleMessage(permissionType);
        builder.setMessage(message).setPositiveButton("Setting", new OpenSettingsClickListener(permissionType))
                .setNegativeButton("Cancel", new PermissionDeniedCancelListener(permissionType)).show();
    }

    /**
     * On by default; when off, a denial goes straight to the pending callback.
     */
    public static void setShowSettingsDialog(boolean visible) {
        showSettingsOnDeny = visible;
    }

    public interface PermissionCallback {
        void onSettingsRequested(int permissionType);
        void onPermissionResult(int permissionType, boolean isGranted);
    }

    /**
     * Set while a request waits for an answer and cleared once a result is reported.
     */
    static PermissionCallback pendingCallback;

    private static String customMessage;
    /**
     * Off by default, so without setShowRationale(true) the system request is made directly.
     */
    private static boolean showRationale;
    private static boolean showSettingsOnDeny = true;

    /**
     * Public and mutable; replacing it changes what requests made with a null callback report to.
     */
    public static PermissionCallback defaultCallback = new NoOpPermissionCallback();
}
