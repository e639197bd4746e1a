/*
 * Shows a toast with the given text, long or short by the flag, using the Cocos2dx activity
 * context at run time.
 */
package com.zalberia.utils;

import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;

final class ShowToastTask implements Runnable {
    final String text;
    final boolean longDuration;

    ShowToastTask(String text, boolean longDuration) {
        this.text = text;
        this.longDuration = longDuration;
    }

    public void run() {
        Toast.makeText(Cocos2dxActivity.getContext(), this.text, this.longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
