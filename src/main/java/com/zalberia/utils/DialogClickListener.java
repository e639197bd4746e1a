/*
 * Gets a click from a dialog built by ShowDialogTask and hands the button code on for
 * DialogButtonTask to pass to script.
 */
package com.zalberia.utils;

import android.content.DialogInterface;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

class DialogClickListener implements DialogInterface.OnClickListener {
    final ShowDialogTask task;

    DialogClickListener(ShowDialogTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
        // The click arrives on the UI thread, so script evaluation is posted to the GL thread
        // instead of running here.
        activity.runOnGLThread(new DialogButtonTask(this, which));
    }
}
