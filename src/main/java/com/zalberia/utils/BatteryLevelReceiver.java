package com.zalberia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stores the battery level as a percentage, for example level 45 with scale 50 gives 90.
 */
final class BatteryLevelReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 0);
        // max(1, scale) avoids division by zero when scale is missing; integer division truncates.
        Status.batteryLevel = level * 100 / Math.max(1, scale);
    }
}
