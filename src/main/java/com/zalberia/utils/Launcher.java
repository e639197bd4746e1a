/*
 * Passes the app's launch data to the JavaScript side. onStart turns the starting intent's URI
 * into a japp.launchParams object, prefixes it with the native version code and fixed category and
 * partner values, and evaluates the result directly. launchByURL does the same for a later intent
 * through Misc.evalString and then calls japp.launchByURL. The started and loaded flags are only
 * set here and are read through their getters.
 */
package com.zalberia.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalberia.utils.GooglePlay.iap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public final class Launcher {

	private static boolean started;
	private static boolean loaded;
	private static String launchScript = "";

	private static void buildLaunchScript( Intent intent ) {
		launchScript = "";
		Uri url = intent.getData();
		if ( url == null ) { return; }
		String scheme = url.getScheme();
		String host = url.getHost();
		int port = url.getPort();
		String path = url.getPath();
		String query = url.getQuery();
		String json = "{url:'" + escapeJs( url.toString() ) + "',scheme:'" + escapeJs( scheme ) + "',host:'" + escapeJs( host ) + "',port:" + port + ",path:'" + escapeJs( path ) + "',query:'" + escapeJs( query ) + "'}";
		launchScript = "if (window.japp) japp.launchParams=" + json + ";";
	}

	// Escapes a value for use inside a single-quoted JS string literal; a missing part gives ''.
	private static String escapeJs( String value ) {
		return value == null ? "" : value.replace( "\\", "\\\\" ).replace( "'", "\\'" ).replace( "\n", "\\n" ).replace( "\r", "\\r" );
	}

	public static boolean isLoaded() {
		return loaded;
	}

	public static boolean isStarted() {
		return started;
	}

	public static void launchByURL( Intent intent ) {
		if ( intent == null || intent.getData() == null ) { return; }
		buildLaunchScript( intent );
		Misc.evalString( launchScript + ";if (window.japp && japp.launchByURL) japp.launchByURL();" );
	}

	public static void onLoaded() {
		loaded = true;
	}

	public static void onLogined( int uid ) {
		iap.onLogined();
	}

	public static void onStart() {
		Activity context = (AppActivity)Cocos2dxActivity.getContext();
		buildLaunchScript( context.getIntent() );
		String script = "JAPP_NATIVE_VER=" + Status.getVersionCode() + ";";
		script += "japp.category=10;japp.partner=0;" + launchScript;
		Cocos2dxJavascriptJavaBridge.evalString( script );
		started = true;
	}
}
