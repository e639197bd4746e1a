/*
 * Bridges Facebook login and sharing to the game's JavaScript side. Each public entry point first
 * calls initSdk, which lazily creates one shared CallbackManager, registers the login listener
 * with it and adds an activity-result listener that forwards results to it. Outcomes come back
 * through FacebookLoginListener and FacebookShareListener, which call callLoginCallback or
 * callShareCallback to build a call to a named JavaScript function and pass it to Misc.evalString.
 * The login callback name is kept in a static field, so a later login replaces an earlier one,
 * while each share keeps its own name in its listener.
 */
package com.zalberia.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public final class Facebook {

	static CallbackManager callbackManager;
	private static String loginCallbackName;

	/**
	 * Runs its body once per process: after the first call, the null check keeps the login
	 * listener and the activity-result listener from being registered again.
	 */
	private static void initSdk() {
		if ( callbackManager != null ) {
			return;
		}

		callbackManager = CallbackManager.Factory.create();
		registerLoginCallback();
		Cocos2dxHelper.addOnActivityResultListener( new FacebookActivityResultListener() );
	}

	private static void shareContent( ShareContent content, String callbackName ) {
		AppActivity activity = (AppActivity)Cocos2dxActivity.getContext();
		ShareDialog dialog = new ShareDialog( activity );
		dialog.registerCallback( callbackManager, new FacebookShareListener( callbackName ) );
		dialog.show( content );
	}

	private static void registerLoginCallback() {
		LoginManager.getInstance().registerCallback( callbackManager, new FacebookLoginListener() );
	}

	static void callLoginCallback( String msg, String access_token, String uid ) {
		if ( loginCallbackName == null ) { return; }
		// For a successful login this builds, e.g., onLogin('','tok','42'). Each argument is
		// escaped so that quotes or newlines in it can't end the string literal early.
		String script = loginCallbackName + "('" + escapeJs( msg ) + "','" + escapeJs( access_token ) + "','" + escapeJs( uid ) + "')";
		Misc.evalString( script );
	}

	static void callShareCallback( String callbackName, String msg, String data ) {
		String script = callbackName + "('" + escapeJs( msg ) + "','" + escapeJs( data ) + "')";
		Misc.evalString( script );
	}

	// Escapes a value for use inside a single-quoted JS string literal.
	private static String escapeJs( String value ) {
		return String.valueOf( value ).replace( "\\", "\\\\" ).replace( "'", "\\'" ).replace( "\n", "\\n" ).replace( "\r", "\\r" );
	}

	public static void login( String callback ) {
		initSdk();
		loginCallbackName = callback;
		AppActivity activity = (AppActivity)Cocos2dxActivity.getContext();
		LoginManager.getInstance().logInWithReadPermissions( activity, Arrays.asList( "public_profile" ) );
	}

	public static void shareImage( String imagePath, String callbackName ) {
		initSdk();
		Bitmap bmp = BitmapFactory.decodeFile( imagePath );
		if ( bmp == null ) {
			// A path such as @assets/img/share.png is not a file on disk, so the 8-character
			// prefix is stripped and img/share.png is opened from the app's assets. If that also
			// fails, bmp stays null.
			if ( imagePath.indexOf( "@assets/" ) == 0 ) {
				imagePath = imagePath.substring( 8 );
			}
			AssetManager assetManager = Cocos2dxActivity.getContext().getResources().getAssets();
			try ( InputStream inputStream = assetManager.open( imagePath ) ) {
				bmp = BitmapFactory.decodeStream( inputStream );
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		SharePhoto.Builder builder = new SharePhoto.Builder();
		builder.setBitmap( bmp );
		SharePhoto sharePhoto = builder.build();

		SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
		contentBuilder.addPhoto( sharePhoto );
		SharePhotoContent content = contentBuilder.build();
		shareContent( content, callbackName );
	}

	public static void shareUrl( String url, String callbackName ) {
		initSdk();
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
		builder.setContentUrl( Uri.parse( url ) );
		ShareLinkContent content = builder.build();
		shareContent( content, callbackName );
	}
}
