/*
 * Builds a call to japp.location.updateLocation with the stored latitude, longitude and escaped
 * address, guarded so nothing runs when window.japp or japp.location is absent. start and stop
 * only flip the started flag.
 */
package com.zalberia.utils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public final class Location {

	private static boolean started;
	private static String address = "";
	private static double latitude;
	private static double longitude;

	public static void init() {
	}

	public static void start() {
		if ( !started ) {
			started = true;
		}
	}

	public static void stop() {
		if ( started ) {
			started = false;
		}
	}

	public static void updateToJS() {
		String script = "if (window.japp && japp.location) japp."
			+ "location.updateLocation(" + latitude + "," + longitude + ",'" + escapeJs( address ) + "')";
		Cocos2dxJavascriptJavaBridge.evalString( script );
	}

	// Escapes a value for use inside a single-quoted JS string literal.
	private static String escapeJs( String value ) {
		return String.valueOf( value ).replace( "\\", "\\\\" ).replace( "'", "\\'" ).replace( "\n", "\\n" ).replace( "\r", "\\r" );
	}
}
