/*
 * Exercises the static iap facade over Play Billing. Each test begins with no instance, and init()
 * creates it with a callback name and user id. Purchases are built from JSON and pushed straight
 * into onPurchasesUpdated. The outcome is read from engine scripts, shown dialogs, or counts of
 * GooglePlay log lines.
 */
package com.zalberia.utils.GooglePlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.zalberia.utils.Engine;
import com.zalberia.utils.Launcher;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IapTest {
    @Before
    public void setUp() {
        Engine.start();
        // Reset so every test starts uninitialized; only init() fills it again.
        iap.instance = null;
    }

    /**
     * The product id contains a quote to check escaping. In the billing library's JSON,
     * purchaseState 0 means purchased and 4 means pending.
     */
    private static Purchase purchase(int state) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.zalberia.utils\",\"productId\":\"gem's\","
                + "\"purchaseToken\":\"tok\",\"purchaseState\":" + state + ",\"obfuscatedAccountId\":\"u1\","
                + "\"obfuscatedProfileId\":\"order1\"}", "sig");
    }

    /**
     * The debug text "msg" is what shows up in error dialogs next to the code.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("msg").build();
    }

    /**
     * Counts GooglePlay log lines containing the text, after queued main-thread work has run.
     */
    private static long logged(String text) {
        ShadowLooper.idleMainLooper();
        return ShadowLog.getLogsForTag("GooglePlay").stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void buyRequestShowsLoadingThenLookupError() {
        // Before init, a buy request shows nothing at all.
        iap.buyRequest("gem", "order1", "u1");
        assertNull(ShadowDialog.getLatestDialog());

        iap.init("onIap", "u1");
        iap.buyRequest("gem", "order1", "u1");
        ShadowLooper.idleMainLooper();
        // The first shown dialog is the loading one; it is dismissed once the lookup answers.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertFalse(loading.isShowing());
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        // The product lookup fails with code -1 here, shown as "resp: <debug text> (code)".
        assertTrue(shadowOf(message).getMessage().toString().matches("querySkuDetailsAsync, resp: .* \\(-1\\)"));
    }

    @Test
    public void purchaseIsReportedAndConsumedOnce() throws Exception {
        iap.init("onIap", "u1");
        // A pending purchase (state 4) sends no callback.
        iap.instance.onPurchasesUpdated(result(0), Collections.singletonList(purchase(4)));
        assertTrue(Engine.scripts().isEmpty());

        iap.instance.onPurchasesUpdated(result(0), Collections.singletonList(purchase(0)));
        // The purchase is reported as profile id, package, product id, order id and token joined
        // by '|', with the quote escaped.
        assertEquals("onIap('','order1|com.zalberia.utils|gem\\'s|GPA.1|tok')", Engine.last());

        iap.finishTrans("order1");
        // A second finish for the same order does not consume again, so only one consume response
        // is logged.
        iap.finishTrans("order1");
        assertEquals(1, logged("onConsumeResponse"));
    }

    @Test
    public void otherResults() {
        iap.init("onIap", "u1");
        // Response 1 shows no dialog, while response 6 shows its debug text and code.
        iap.instance.onPurchasesUpdated(result(1), null);
        assertNull(ShadowDialog.getLatestDialog());
        iap.instance.onPurchasesUpdated(result(6), null);
        assertEquals("onPurchasesUpdated, resp: msg (6)", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void loginRechecksAtMostEveryFiveSeconds() throws InterruptedException {
        iap.init("onIap", "u1");
        // Two login notices in quick succession lead to a single purchase check.
        Launcher.onLogined(1);
        Launcher.onLogined(1);
        assertEquals(1, logged("checkPurchases"));
        // After waiting out the 5-second gap, a direct onLogined checks again.
        Thread.sleep(5000);
        iap.onLogined();
        assertEquals(2, logged("checkPurchases"));
    }
}
