/*
 * Shows a title-and-message alert with up to two buttons; a click goes through DialogClickListener
 * to the GL thread and reaches script as a call to callbackName with the button code.
 */
package com.zalberia.utils;

import android.app.AlertDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Builds and shows an alert whose buttons report back to the script function held in callbackName.
 */
final class ShowDialogTask implements Runnable {
    final String callbackName;
    final String title;
    final String message;
    final String okLabel;
    final String cancelLabel;

    ShowDialogTask(String callbackName, String title, String message, String ok, String cancel) {
        this.callbackName = callbackName;
        this.title = title;
        this.message = message;
        this.okLabel = ok;
        this.cancelLabel = cancel;
    }

    public void run() {
        // One listener serves both buttons; the button code it receives tells script which was
        // pressed.
        DialogClickListener listener = new DialogClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        // Labels must be non-null; an empty label leaves that button out, so two empty labels give
        // a dialog without buttons.
        if (!this.okLabel.isEmpty()) {
            builder.setPositiveButton(this.okLabel, listener);
        }
        if (!this.cancelLabel.isEmpty()) {
            builder.setNegativeButton(this.cancelLabel, listener);
        }
        builder.show();
    }
}
