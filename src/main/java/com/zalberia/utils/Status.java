/*
 * Reports device facts to the script layer: language, model, OS level, IMEI, app version code,
 * battery level and GPS state, plus shortcuts into system settings. Battery_Start registers one
 * shared receiver for battery-change broadcasts, and Battery_Stop unregisters that same receiver.
 * Android throws if the receiver isn't registered, so each Battery_Stop must follow a
 * Battery_Start. getBatteryLevel returns 100 until batteryLevel is changed outside this class.
 */
package com.zalberia.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class Status {

	static{
		batteryReceiver = new BatteryLevelReceiver();
	}

	private static BroadcastReceiver batteryReceiver;
	private static int versionCode;
	static int batteryLevel = 100;

	public static void Battery_Start() {
		Context context = Cocos2dxActivity.getContext();
		IntentFilter filter = new IntentFilter();
		filter.addAction( Intent.ACTION_BATTERY_CHANGED );
		context.registerReceiver( batteryReceiver, filter );
	}

	public static void Battery_Stop() {
		Cocos2dxActivity.getContext().unregisterReceiver( batteryReceiver );
	}

	public static int getBatteryLevel() {
		return batteryLevel;
	}

	// e.g. zh-CN
	public static String getDevLang() {
		Locale loc;
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
			// On Android 7.0 and later the first entry of the user's locale list is used. Language
			// and country are always joined, so a locale with no country gives, e.g., "en-".
			loc = LocaleList.getDefault().get( 0 );
		} else{
			loc = Locale.getDefault();
		}
		return loc.getLanguage() + "-" + loc.getCountry();
	}

	// e.g. samsung|SM-G955F
	public static String getDevModel() {
	    return Build.MANUFACTURER + "|" + Build.MODEL;
	}

	// 7.0 = 24
    // 7.1 = 25
    // 8.0 = 26
    // 8.1 = 27
    // 9.0 = 28
    // 10  = 29
    // n   = n
	public static int getDevOsCode() {
		return Build.VERSION.SDK_INT;
	}

	public static String getDevOsVer() {
	    return Build.VERSION.RELEASE;
	}

	public static String getIMEI() {
	    // From Android 10 on, the device id isn't read at all and "" is returned.
	    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            return "";
        }

		Context context = Cocos2dxActivity.getContext();
		if ( ContextCompat.checkSelfPermission( context, Manifest.permission.READ_PHONE_STATE ) != PackageManager.PERMISSION_GRANTED ) {
			PermissionHelper.requestPermission( 2, PermissionHelper.defaultCallback );
		}
		TelephonyManager manager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
		String imei = null;
		try {
			// Any exception from getDeviceId, such as one for a missing permission, is caught.
			// That case and a null id both return "".
			imei = manager.getDeviceId();
		} catch ( Exception e ) {
		}
		if ( imei == null ) {
			return "";
		} else {
		    return imei;
		}
	}

	public static String getTerminalId( String vid ) {
		return TerminalIdStore.getTerminalId();
	}

	public static int getVersionCode() {
			// 0 means the version code hasn't been read yet. After a failed lookup 0 is returned
			// and the next call tries again; after a success the cached value is reused.
			if ( versionCode == 0 ) {
				try {
					PackageInfo info = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo( Cocos2dxActivity.getContext().getPackageName(), 0 );
					versionCode = info.versionCode;
				} catch ( Exception e ) {
					e.printStackTrace();
				}
		}
		return versionCode;
	}

	public static boolean isOpenedOfGPS() {
		LocationManager manager = (LocationManager)Cocos2dxActivity.getContext().getSystemService( Context.LOCATION_SERVICE );
		return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
	}

	public static void openLocationActivity() {
		Cocos2dxActivity.getContext().startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
	}

	public static void openSettingActivity() {
		Context context = Cocos2dxActivity.getContext();
		Intent localIntent = new Intent();
		localIntent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
		localIntent.setData( Uri.fromParts( "package", context.getPackageName(), null ) );
		context.startActivity( localIntent );
	}

}
