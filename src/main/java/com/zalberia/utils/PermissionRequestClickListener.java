/*
 * OK button of the rationale dialog: sends the system request the dialog held back, using the
 * permission type as request code so the answer can be matched to its type.
 */
package com.zalberia.utils;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import org.cocos2dx.javascript.AppActivity;

final class PermissionRequestClickListener implements DialogInterface.OnClickListener {

    PermissionRequestClickListener(AppActivity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this.activity, new String[]{this.permission}, this.requestCode);
    }

    final AppActivity activity;
    final String permission;
    final int requestCode;

}
