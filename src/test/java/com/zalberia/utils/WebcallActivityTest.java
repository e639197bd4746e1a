/*
 * Robolectric tests that start WebcallActivity from a game activity, pop the intent it queued
 * there and build the activity from that intent. Each test drives the page's WebViewClient by hand
 * and then moves the activity through its lifecycle. The callback script reaches Engine only after
 * 500 ms of main-looper time, and it carries 'result' or 'fail'.
 */
package com.zalberia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebcallActivityTest {
    /**
     * Engine.start() gives the game activity that queues the intent. Clearing its queue stops an
     * earlier test's intent from being read later. setup() runs the lifecycle through resume.
     */
    private static ActivityController<WebcallActivity> open(String callback, int loadMs) {
        AppActivity game = Engine.start();
        WebcallActivity.start("https://pay.example.com/order", callback, loadMs);
        Intent intent = shadowOf(game).getNextStartedActivity();
        shadowOf(game).clearNextStartedActivities();
        return Robolectric.buildActivity(WebcallActivity.class, intent).setup();
    }

    /**
     * Calls the registered WebViewClient directly. True means the client took the URL, so the
     * WebView must not load it.
     */
    private static boolean follow(WebcallActivity activity, String url) {
        return shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
    }

    /**
     * The empty check proves that the callback waits for the delay rather than firing during stop.
     */
    private static String scriptAfter500ms() {
        assertTrue(Engine.scripts().isEmpty());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return Engine.last();
    }

    @Test
    public void externalAppResultCallsBack() {
        ActivityController<WebcallActivity> controller = open("onPay", 300);
        WebcallActivity activity = controller.get();
        WebView webView = activity.webView;
        assertEquals("https://pay.example.com/order", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // With loadMs of 300, the loading dialog closes once 300 ms of looper time has passed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShowing());

        assertTrue(follow(activity, "weixin://wap/pay?x=1"));
        assertTrue(follow(activity, "alipays://platformapi"));
        Intent app = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("weixin://wap/pay?x=1", app.getDataString());
        // Both app schemes are intercepted, but a single activity was started for result, and it
        // was for the first URL.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Pausing and stopping before the result arrives acts out leaving for the payment app.
        controller.pause().stop();
        shadowOf(activity).receiveResult(app, Activity.RESULT_OK, null);
        // RESULT_OK from the external app maps to 'result'.
        assertEquals("onPay(0,'result')", scriptAfter500ms());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returnUrlCallsBackOnceWithoutLoading() {
        ActivityController<WebcallActivity> controller = open("onPay", 0);
        // A loadMs of 0 shows no loading dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(follow(controller.get(), "https://pay.example.com/next"));
        // An https page on the same host stays in the WebView, while the back2app scheme is
        // intercepted and never loaded.
        assertTrue(follow(controller.get(), "back2app://done"));
        assertEquals("https://pay.example.com/order", shadowOf(controller.get().webView).getLastLoadedUrl());
        controller.pause().stop();
        assertEquals("onPay(0,'result')", scriptAfter500ms());
        // The callback is sent exactly once, even though the stop follows the return URL.
        assertEquals(Collections.singletonList("onPay(0,'result')"), Engine.scripts());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void leavingGivesFail() {
        // Leaving with no return URL and no app result gives 'fail'.
        open("onPay", 0).pause().stop();
        assertEquals("onPay(0,'fail')", scriptAfter500ms());
        // An empty callback name sends no script.
        open("", 0).pause().stop();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(Engine.scripts().isEmpty());
    }
}
