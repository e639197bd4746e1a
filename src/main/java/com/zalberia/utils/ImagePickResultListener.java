/*
 * Routes activity results to Image by request code: 100 passes the picked URI, or null when no
 * intent came back, and 101 passes the result code.
 */
package com.zalberia.utils;

import android.content.Intent;
import android.preference.PreferenceManager;

final class ImagePickResultListener implements PreferenceManager.OnActivityResultListener {
    // 100: image picked from the gallery, 101: result of the follow-up request
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100) {
            Image.onImagePicked(intent == null ? null : intent.getData());
        } else if (requestCode == 101) {
            Image.onCropResult(resultCode);
        }
        // Returns true for every code, including ones it ignores.
        return true;
    }
}
