/*
 * Checks Status values read from the device and system: battery level, locale, model, OS data, GPS
 * state and settings screens. The battery value comes from ACTION_BATTERY_CHANGED broadcasts
 * received between Battery_Start and Battery_Stop.
 */
package com.zalberia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    @Test
    public void batteryLevelFollowsBroadcast() {
        AppActivity activity = Engine.start();
        Status.Battery_Start();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        ShadowLooper.idleMainLooper();
        // The level is scaled to a percentage: 45 of 50 gives 90.
        assertEquals(90, Status.getBatteryLevel());

        Status.Battery_Stop();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 100));
        ShadowLooper.idleMainLooper();
        // After Battery_Stop, broadcasts no longer update it, so the old 90 remains.
        assertEquals(90, Status.getBatteryLevel());
    }

    @Test
    public void deviceValues() {
        Engine.start();
        Locale locale = Locale.getDefault();
        // The language is reported as language-country, and the model as manufacturer|model.
        assertEquals(locale.getLanguage() + "-" + locale.getCountry(), Status.getDevLang());
        assertEquals(Build.MANUFACTURER + "|" + Build.MODEL, Status.getDevModel());
        // Under this test's configuration the OS code is 35, the version code is 1 and the IMEI is
        // empty.
        assertEquals(35, Status.getDevOsCode());
        assertEquals(Build.VERSION.RELEASE, Status.getDevOsVer());
        assertEquals(1, Status.getVersionCode());
        assertEquals("", Status.getIMEI());
    }

    @Test
    public void gpsAndSettingsScreens() {
        AppActivity activity = Engine.start();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS result follows the GPS provider's enabled flag.
        assertTrue(Status.isOpenedOfGPS());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(Status.isOpenedOfGPS());

        Status.openLocationActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        Status.openSettingActivity();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // App settings open with a package: URI naming this application.
        assertEquals("package:com.zalberia.utils", intent.getDataString());
    }
}
