/*
 * Evaluates the script held by a WebcallCallbackRunnable, reading the field when it runs rather
 * than when it is built.
 */
package com.zalberia.utils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class EvalStringTask implements Runnable {
    final WebcallCallbackRunnable holder;

    EvalStringTask(WebcallCallbackRunnable holder) {
        this.holder = holder;
    }

    public void run() {
        Cocos2dxJavascriptJavaBridge.evalString(this.holder.script);
    }
}
