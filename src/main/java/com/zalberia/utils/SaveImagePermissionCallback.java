package com.zalberia.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.OutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Copies the file at imagePath into the shared Pictures collection as a JPEG named fileName, then
 * reports the outcome to script.
 */
final class SaveImagePermissionCallback implements PermissionHelper.PermissionCallback {
    final String fileName;
    final String imagePath;
    final String callbackName;

    SaveImagePermissionCallback(String fileName, String imagePath, String callbackName) {
        this.fileName = fileName;
        this.imagePath = imagePath;
        this.callbackName = callbackName;
    }

    public void onSettingsRequested(int permissionType) {
    }

    public void onPermissionResult(int permissionType, boolean isGranted) {
        AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
        // Denial only shows a toast; the save is still tried afterwards and its error is what gets
        // reported.
        if (!isGranted) {
            Toast.makeText(activity, "No permission, request failed!", Toast.LENGTH_LONG).show();
        }

        String errorMessage = "";

        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, this.fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH exists only from API 29; older providers reject the unknown column, so
            // it is left out there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }

            ContentResolver resolver = activity.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // If insert returns null, the open fails and the failure lands in the catch, which
            // sets errorMessage.
            // Both streams are closed, also when an exception comes part-way.
            try (OutputStream out = resolver.openOutputStream(uri); FileInputStream inputStream = new FileInputStream(this.imagePath)) {
                byte[] buffer = new byte[1024];
                int length = 0;
                while (-1 != (length = inputStream.read(buffer))) {
                    out.write(buffer, 0, length);
                }
            }
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            // An exception without a message is reported by its name.
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            e.printStackTrace();
        }

        if (this.callbackName != null && !this.callbackName.isEmpty()) {
            // The callback receives the error text, which is empty on success, and always an empty
            // second argument. The message is escaped for the single-quoted literal.
            String escaped = errorMessage.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            Misc.evalString(this.callbackName + "('" + escaped + "','')");
        }
    }
}
