/*
 * Carries one purchase request's SKU, order id and user id onto the UI thread, where the shared
 * iap instance starts the purchase.
 */
package com.zalberia.utils.GooglePlay;

final class BuyRequestRunnable implements Runnable {
    final String sku;
    final String orderId;
    final String userId;
    BuyRequestRunnable(String sku, String orderId, String userId) {
        this.sku = sku;
        this.orderId = orderId;
        this.userId = userId;
    }

    @Override
    public void run() {
        iap.instance.startPurchase(sku, orderId, userId);
    }
}
