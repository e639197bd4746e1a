/*
 * Lets script pick an image, crop it to a fixed size and receive the saved file's path.
 * pickAndCrop asks PermissionHelper for a permission and hands it a PickImagePermissionCallback
 * with the crop size, callback name and target path. onImagePicked and onCropResult handle the
 * next steps: a picked URI starts a crop written to imagePath, a null URI or a non-OK crop reports
 * "Canceled", and a finished crop reports an empty result plus the path. All state is static, so
 * one pick is pending at a time.
 */
package com.zalberia.utils;

import android.app.Activity;
import android.net.Uri;

import com.android.camera.CropImageIntentBuilder;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public final class Image {

	static {
		Cocos2dxHelper.addOnActivityResultListener( new ImagePickResultListener() );
	}

	static int cropWidth;
	static int cropHeight;
	static String pendingCallbackName;
	private static String imagePath;

	static void fireCallback( String result, String path ) {
		if ( result == null ) { result = ""; }
		if ( path == null ) { path = ""; }
		// With no pending name the call does nothing, so a second result for the same pick is
		// dropped. The fields are cleared before the script is evaluated.
		if ( pendingCallbackName != null ) {
			String script = pendingCallbackName + "('" + escapeJs( result ) + "','" + escapeJs( path ) + "')";
			pendingCallbackName = null;
			imagePath = null;
			Misc.evalString( script );
		}
	}

	// Escapes a value for use inside a single-quoted JS string literal.
	private static String escapeJs( String value ) {
		return String.valueOf( value ).replace( "\\", "\\\\" ).replace( "'", "\\'" ).replace( "\n", "\\n" ).replace( "\r", "\\r" );
	}

	static String setImagePath( String path ) {
		imagePath = path;
		return path;
	}

	private static void startCrop( Uri data ) {
		Uri destination = Uri.fromFile( new File( imagePath ) );
		CropImageIntentBuilder builder = new CropImageIntentBuilder( cropWidth, cropHeight, cropWidth, cropHeight, destination );
		builder.setOutlineColor( -16537100 );
		builder.setSourceImage( data );
		builder.setOutputFormat( "JPEG" );
		builder.setOutputQuality( 80 );
		AppActivity activity = (AppActivity)Cocos2dxActivity.getContext();
		activity.startActivityForResult( builder.getIntent( activity ), 101 );
	}

	static void onImagePicked( Uri uri ) {
		if ( uri == null ) {
			fireCallback( "Canceled", "" );
		} else {
			startCrop( uri );
		}
	}

	static void onCropResult( int resultCode ) {
		if ( resultCode != Activity.RESULT_OK ) {
			fireCallback( "Canceled", "" );
		} else {
			fireCallback( "", imagePath );
		}
	}

	public static void pickAndCrop( int cropW, int cropH, String callbackName, String imagePath ) {
		PermissionHelper.setShowSettingsDialog( true );
		PermissionHelper.requestPermission( 7, new PickImagePermissionCallback( callbackName, imagePath, cropW, cropH ) );
	}
}
