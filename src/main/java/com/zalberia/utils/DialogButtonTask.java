/*
 * Tells script which dialog button was pressed by calling the dialog's callback function with the
 * button code.
 */
package com.zalberia.utils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class DialogButtonTask implements Runnable {
    final DialogClickListener listener;
    final int which;

    DialogButtonTask(DialogClickListener listener, int which) {
        this.listener = listener;
        this.which = which;
    }

    public void run() {
        // Example: callback onPick and the positive button code -1 make script evaluate
        // onPick(-1).
        Cocos2dxJavascriptJavaBridge.evalString(this.listener.task.callbackName + "(" + this.which + ")");
    }
}
