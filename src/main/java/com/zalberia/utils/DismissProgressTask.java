/*
 * Closes the activity's progress dialog if one is showing and clears the field, so a second run
 * does nothing.
 */
package com.zalberia.utils;

class DismissProgressTask implements Runnable {
    final WebcallActivity activity;

    DismissProgressTask(WebcallActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
    }
}
