/*
 * Turns each battery broadcast into a whole percentage and stores it in Status.batteryLevel.
 */
package com.zalberia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryLevelReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // Example: level 37 of scale 50 gives 3700 / 50 = 74; max(1, scale) stops a missing scale
        // of 0 from dividing by zero.
        Status.batteryLevel = level * 100 / Math.max(1, scale);
    }
}
