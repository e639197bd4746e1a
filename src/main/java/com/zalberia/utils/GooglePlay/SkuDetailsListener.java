/*
 * Receives the SKU details answer for one purchase request and, on success, launches the billing
 * flow for the first SKU returned, tagged with that request's user id and order id. Any failure or
 * empty answer goes to the owner's error reporting, which also closes the loading dialog.
 */
package com.zalberia.utils.GooglePlay;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

class SkuDetailsListener implements SkuDetailsResponseListener {
    final iap owner;
    final String userId;
    final String orderId;
    SkuDetailsListener(iap owner, String userId, String orderId) {
        this.owner = owner;
        this.userId = userId;
        this.orderId = orderId;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        Log.d("GooglePlay", "SkuDetailsResponseListener.onSkuDetailsResponse: " + billingResult.getDebugMessage());
        int response = billingResult.getResponseCode();
        // Process the result.
        if (response != BillingClient.BillingResponseCode.OK || skuDetailsList == null || skuDetailsList.isEmpty()) {
            owner.reportBillingError(billingResult, "querySkuDetailsAsync");
            return;
        }

        BillingFlowParams.Builder p = BillingFlowParams.newBuilder();
        // Only the first entry is used; startPurchase queries a list holding a single SKU.
        p.setSkuDetails(skuDetailsList.get(0));
        p.setObfuscatedAccountId(userId);
        // The order id rides in the profile-id field; iap.handlePurchase reads it back from the
        // purchase's account identifiers to key the stored purchase.
        p.setObfuscatedProfileId(orderId);
        BillingFlowParams params = p.build();

        // The loading dialog stays open here; a purchase result, a cancellation, an error or the
        // timeout closes it.
        owner.billingClient.launchBillingFlow((AppActivity) Cocos2dxActivity.getContext(), params);
    }
}
