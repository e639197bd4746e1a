/*
 * Runnable that evaluates a fixed script string through the Cocos2dx JavaScript bridge when it
 * runs.
 */
package com.zalberia.utils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

final class EvalScriptTask implements Runnable {
    final String script;

    EvalScriptTask(String script) {
        this.script = script;
    }

    public void run() {
        Cocos2dxJavascriptJavaBridge.evalString(this.script);
    }
}
