/*
 * Posted with a delay by iap.showLoading; when it runs, it closes loading and shows a "Timeout"
 * error.
 */
package com.zalberia.utils.GooglePlay;

class TimeoutRunnable implements Runnable {
    final iap owner;
    TimeoutRunnable(iap owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showError("Timeout");
    }
}
