/*
 * Starts a gallery image pick once a permission request succeeds, or shows a failure toast when it
 * is denied.
 */
package com.zalberia.utils;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

final class PickImagePermissionCallback implements PermissionHelper.PermissionCallback {
    PickImagePermissionCallback(String callbackName, String imagePath, int cropWidth, int cropHeight) {
        this.callbackName = callbackName;
        this.imagePath = imagePath;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public void onSettingsRequested(int permissionType) {
    }

    public void onPermissionResult(int permissionType, boolean isGranted) {
        AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
        if (!isGranted) {
            Toast.makeText(activity, "No permission, request failed!", Toast.LENGTH_LONG).show();
        } else {
            // The pick answers later as an activity result, so the request's details are stored in
            // Image's static fields first; a second pick before the first returns overwrites them.
            Image.pendingCallbackName = this.callbackName;
            Image.setImagePath(this.imagePath);
            Image.cropWidth = this.cropWidth;
            Image.cropHeight = this.cropHeight;
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 100 is the one ImagePickResultListener passes to Image.onImagePicked.
            activity.startActivityForResult(intent, 100);
        }
    }

    final String callbackName;
    final String imagePath;
    final int cropWidth;
    final int cropHeight;

}
