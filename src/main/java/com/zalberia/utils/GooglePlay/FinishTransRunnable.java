/*
 * Carries an order id onto the UI thread and consumes the matching purchase through the shared iap
 * instance.
 */
package com.zalberia.utils.GooglePlay;

final class FinishTransRunnable implements Runnable {
    final String orderId;
    FinishTransRunnable(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void run() {
        iap.instance.consumePurchase(orderId);
    }
}
