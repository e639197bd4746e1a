/*
 * Runnable that puts a fixed string on the system clipboard as a plain-text clip, using the
 * Cocos2dx activity context at run time.
 */
package com.zalberia.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

final class CopyToClipboardTask implements Runnable {
    final String text;

    CopyToClipboardTask(String text) {
        this.text = text;
    }

    public void run() {
        ((ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", this.text));
    }
}
