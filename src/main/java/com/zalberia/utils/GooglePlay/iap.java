/*
 * Bridges Google Play Billing to a script layer through static entry points. init builds one
 * shared billing client; buyRequest and finishTrans hop to the UI thread, where startPurchase
 * queries the SKU, SkuDetailsListener launches the billing flow, and onPurchasesUpdated passes
 * finished purchases to handlePurchase. handlePurchase stores each purchase under the order id
 * carried in its profile-id field and calls the named script function; finishTrans later consumes
 * that stored purchase. A loading dialog with a 20-second timeout spans each request, and owned
 * purchases are re-checked after setup and on login, at most once per 5 seconds.
 */
package com.zalberia.utils.GooglePlay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.zalberia.utils.Misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class iap implements PurchasesUpdatedListener, BillingClientStateListener, ConsumeResponseListener {
    /**
     * Set once by init; every static entry point returns silently while it is null.
     */
    static iap instance;

    BillingClient billingClient;
    private ProgressDialog progressDialog;
    private Handler handler;
    private Runnable timeoutTask;
    /**
     * Filled by handlePurchase and drained by consumePurchase; held only in memory, so a purchase
     * can be consumed only after it has been reported in this process.
     */
    private HashMap<String, Purchase> purchasesByOrderId = new HashMap<>();
    private String callbackName;

    /**
     * Starting at zero lets the first checkPurchases call pass the 5-second throttle.
     */
    private long lastCheckTime = 0;


    static void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
        builder.setMessage(msg);
        // A null listener means the OK button only closes the dialog.
        builder.setNeutralButton("OK", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    final void reportBillingError(BillingResult resp, String where) {
        // For example, a failed SKU query yields "querySkuDetailsAsync, resp: <debug message>
        // (<code>)".
        showError(where + ", resp: " + resp.getDebugMessage() + " (" + resp.getResponseCode() + ")");
    }

    final void startPurchase(String sku, String orderId, String userId)
    {
        Log.d("GooglePlay", "buyRequest, sku: " + sku + ", orderId:" + orderId + ", userId:" + userId);
        // Loading opens before the query so the dialog and its timeout cover the whole round trip
        // through SkuDetailsListener to the purchase result.
        showLoading();

        List<String> skuList = new ArrayList<> ();
        skuList.add(sku);
        SkuDetailsParams.Builder p = SkuDetailsParams.newBuilder();
        p.setSkusList(skuList);
        p.setType(BillingClient.SkuType.INAPP);
        SkuDetailsParams params = p.build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsListener(this, userId, orderId));
    }


    final void showError(String msg) {
        // Dismissing first closes the dialog and cancels the pending timeout, so an error is not
        // followed by a second "Timeout" alert.
        dismissLoading();
        Log.e("GooglePlay", "**** Error: " + msg);
        showMessage(msg);
    }

    public static void buyRequest(String sku, String orderId, String userId) {
        if (instance == null)
            return;

        AppActivity context = (AppActivity) Cocos2dxActivity.getContext();
        // startPurchase creates dialogs and a Handler, which binds to the calling thread's Looper,
        // so it has to run on the UI thread.
        context.runOnUiThread(new BuyRequestRunnable(sku, orderId, userId));
    }

    private void showLoading() {
        // Clears any earlier dialog and its pending timeout before opening a new one; the one
        // timeoutTask object is reused across requests.
        dismissLoading();
        progressDialog = ProgressDialog.show(Cocos2dxActivity.getContext(), null, "loading...");
        if ( timeoutTask == null )
            timeoutTask = new TimeoutRunnable(this);

        handler = new Handler();
        // If nothing dismisses loading within 20000 ms (20 seconds), TimeoutRunnable reports
        // "Timeout".
        handler.postDelayed(timeoutTask, 20000);
    }


    final void consumePurchase(String orderId) {
        Log.d("GooglePlay", "consumePurchaseByOrderId, orderId:" + orderId);
        // Removing before the checks means a second call with the same order id finds nothing and
        // does nothing.
        Purchase purchase = purchasesByOrderId.remove(orderId);
        if (purchase == null || billingClient == null)
            return;

        ConsumeParams.Builder p = ConsumeParams.newBuilder();
        p.setPurchaseToken(purchase.getPurchaseToken());
        ConsumeParams params = p.build();
        // The outcome arrives in onConsumeResponse, which only logs it.
        billingClient.consumeAsync(params, this);
    }

    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if ( handler != null ) {
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }
    }

    private void initBillingClient(String cbName) {
        callbackName = cbName;
        BillingClient.Builder b = BillingClient.newBuilder((AppActivity) Cocos2dxActivity.getContext());
        b.setListener(this);
        b.enablePendingPurchases();

        billingClient = b.build();
        // Setup completes asynchronously in onBillingSetupFinished, which checks owned purchases
        // on success.
        billingClient.startConnection(this);
    }

    public static void finishTrans(String orderId) {
        if (instance == null)
            return;

        AppActivity context = (AppActivity) Cocos2dxActivity.getContext();
        context.runOnUiThread(new FinishTransRunnable(orderId));
    }
    public static void init(String callbackName, String userId) {
        // Later calls are ignored, so the first callback name stays in effect.
        if (instance == null) {
            instance = new iap();
            instance.initBillingClient(callbackName);
        }
    }

    public static void onLogined()
    {
        if (instance != null)
            instance.checkPurchases();
    }



    void handlePurchase(Purchase purchase)
    {
        Log.d("GooglePlay", "handlePurchase: " + purchase.toString());
        AccountIdentifiers aif = purchase.getAccountIdentifiers();

        // Without account identifiers the purchase is neither stored nor reported, and the loading
        // dialog stays until its timeout.
        if ( aif == null )
            return;

        String orderId = aif.getObfuscatedProfileId();
        // A repeated order id replaces the earlier entry, as happens when checkPurchases reports
        // an unconsumed purchase again.
        purchasesByOrderId.put(orderId, purchase);

        dismissLoading();

        // Fields are joined with "|": order id, package name, first SKU, Play order id and
        // purchase token, giving a call such as cb('','o1|pkg|sku|gpa|tok').
        String args = orderId + "|" + purchase.getPackageName() + "|" + purchase.getSkus().get(0) +
                "|" + purchase.getOrderId() + "|" + purchase.getPurchaseToken();
        // Escape for the single-quoted script literal
        args = args.replace("\\", "\\\\").replace("'", "\\'");
        Misc.evalString(callbackName + "('','" + args + "')");

    }

    void handlePurchases(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Only purchased ones are reported; other states, such as pending, are skipped.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    handlePurchase(purchase);
            }
        }
    }


    private void checkPurchases() {
        long ct = System.currentTimeMillis();
        // For example, calls at t=1000 and t=4000 ms: the second is skipped, since 3000 < 5000.
        if ( (ct - lastCheckTime) < 5000 )
            return;

        lastCheckTime = ct;
        Log.d("GooglePlay", "checkPurchases");

        // Returns the in-app purchases the user still owns, so purchases left unconsumed from
        // earlier sessions are reported again through handlePurchases.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            handlePurchases(result.getPurchasesList());
        }
    }



    @Override
    public void onBillingServiceDisconnected() {
        Log.d("GooglePlay", "BillingClientStateListener.onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d("GooglePlay", "BillingClientStateListener.onBillingSetupFinished: " + billingResult.getDebugMessage());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            checkPurchases();
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Log.d("GooglePlay", "ConsumeResponseListener.onConsumeResponse: " + billingResult.getDebugMessage());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("GooglePlay", "PurchasesUpdatedListener.onPurchasesUpdated: " + billingResult.getDebugMessage());
        int rc = billingResult.getResponseCode();
        // OK reports purchases, a user cancel just closes loading with no alert, and any other
        // code shows an error.
        if ( rc == BillingClient.BillingResponseCode.OK )
            handlePurchases(purchases);
        else if ( rc == BillingClient.BillingResponseCode.USER_CANCELED ) {
            dismissLoading();
        }
        else
            reportBillingError(billingResult, "onPurchasesUpdated");
    }
}
