/*
 * Intercepts WebView navigation: weixin: and alipays: links go to the activity to open an outside
 * app, and return addresses end the call through onCallReturn; other URLs load normally.
 */
package com.zalberia.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebcallWebViewClient extends WebViewClient {
    final WebcallActivity activity;

    WebcallWebViewClient(WebcallActivity activity) {
        this.activity = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true in each case below stops the WebView from loading the URL itself.
        if (url.startsWith("weixin:")) {
            this.activity.launchExternal(url, "weixin");
            return true;
        }

        if (url.startsWith("alipays:")) {
            this.activity.launchExternal(url, "alipay");
            return true;
        }

        // Three return forms are matched by prefix only, so any path or query after them also
        // counts.
        if (url.startsWith("http://qjapi-return") || url.startsWith("http://back2app") || url.startsWith("back2app:")) {
            this.activity.onCallReturn(url);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
