/*
 * Starts the game activity under Robolectric and reads back the scripts the engine was handed. It
 * reads them from log entries under the JavaScript bridge's tag. start() wipes the log, so
 * scripts() and last() only see output from the current activity.
 */
package com.zalberia.utils;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: starts the game's activity and reads what the engine was handed to evaluate. */
public final class Engine {
    public static ActivityController<AppActivity> start(Intent intent) {
        // Earlier entries are cleared so later reads only see what this activity produced.
        ShadowLog.clear();
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    public static AppActivity start() {
        return start(null).get();
    }

    public static List<String> scripts() {
        // Runs tasks queued on the main looper first, so scripts posted to the UI thread are
        // logged before they are read.
        ShadowLooper.idleMainLooper();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    public static String last() {
        List<String> all = scripts();
        // Null when no script was logged.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
