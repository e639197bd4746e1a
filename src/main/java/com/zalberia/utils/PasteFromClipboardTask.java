package com.zalberia.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Reads the clipboard and calls the named script function with the text as one single-quoted
 * argument.
 */
final class PasteFromClipboardTask implements Runnable {
    final String callbackName;

    PasteFromClipboardTask(String callbackName) {
        this.callbackName = callbackName;
    }

    public void run() {
        AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // An empty clipboard or a missing clip gives an empty string; a URI or intent item is
        // turned into its text.
        String text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).coerceToText(activity).toString() : "";
        // escape the text so it stays inside the single-quoted JS string literal
        String escaped = text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        Misc.evalString(this.callbackName + "('" + escaped + "')");
    }
}
