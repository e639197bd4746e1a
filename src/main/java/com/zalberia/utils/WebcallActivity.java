/*
 * Opens a URL in a full-screen WebView and tells a JavaScript callback how the visit ended. start
 * packs the URL, the callback name and an optional loading delay into the intent. onCreate reads
 * them, loads the page and, for a positive delay, shows a progress dialog and posts a
 * DismissProgressTask after that delay. The WebcallWebViewClient receives this activity.
 * launchExternal hands a URL to another app, and onCallReturn reports a result and closes.
 * sendCallback sends at most one result: "result" on a return or an activity result, and "fail"
 * when the screen stops without a launch.
 */
package com.zalberia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WebcallActivity extends Activity {

	String url;
	String callbackName;
	int loadDelayMs = 0;
	FrameLayout container;
	WebView webView;
	ProgressDialog progressDialog;
	boolean callbackSent = false;
	boolean launched = false;
	static String TAG = "WebcallActivity";

	private void sendCallback( int code, String msg ) {
		// callbackSent is set before the name check, so even with no callback name any later
		// result is ignored. onStop and onActivityResult can both fire, and only the first one
		// counts.
		if ( callbackSent ) { return; }
		callbackSent = true;

		if ( callbackName == null || callbackName.isEmpty() ) { return; }
		if ( msg == null ) { msg = ""; }
		String script = callbackName + "(" + code + ",'" + msg + "')";
		Log.i( TAG, "CALLBACK: " + script );
		// The script is posted 500 ms later on the current thread's looper and then moved to the
		// GL thread by WebcallCallbackRunnable, so it can run after finish().
		new Handler().postDelayed( new WebcallCallbackRunnable( this, script ), 500 );
	}

	private void configureWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled( true );
		webSettings.setJavaScriptCanOpenWindowsAutomatically( true );
		webSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.NARROW_COLUMNS );
		webSettings.setDomStorageEnabled( true );
		webView.setWebViewClient( new WebcallWebViewClient( this ) );
	}

	void onCallReturn( String url ) {
		Log.i( TAG, "onCallReturn" );
		sendCallback( 0, "result" );
		finish();
	}

	void launchExternal( String url, String name ) {
		if ( launched ) { return; }

		try {
			if ( progressDialog != null ) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			Intent appIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
			// launched is set only if startActivityForResult doesn't throw. If no app handles the
			// URL, a toast asks the user to install the named app and the activity closes.
			startActivityForResult( appIntent, 0 );
			launched = true;
		} catch ( Exception e ) {
			Toast.makeText( this, "Cann't launch " + name + "，please install " + name + "！", Toast.LENGTH_SHORT ).show();
			finish();
		}
	}

	public static void start( String url, String callbackName, int loadTime ) {
		Intent i = new Intent();
		i.setClass( Cocos2dxActivity.getContext(), WebcallActivity.class );
		i.putExtra( "url", url );
		i.putExtra( "callback", callbackName );
		i.putExtra( "loadMS", loadTime );
		Cocos2dxActivity.getContext().startActivity( i );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		Log.i( TAG, "onActivityResult" );
		sendCallback( 0, "result" );
		finish();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		Intent i = getIntent();
		url = i.getStringExtra( "url" );
		callbackName = i.getStringExtra( "callback" );
		loadDelayMs = i.getIntExtra( "loadMS", 0 );

		container = new FrameLayout( this );
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
		addContentView( container, layout );

		webView = new WebView( this );
		configureWebView( webView );
		container.addView( webView );
		webView.loadUrl( url );

		if ( loadDelayMs > 0 ) {
			progressDialog = ProgressDialog.show( this, null, "load..." );
			new Handler().postDelayed( new DismissProgressTask( this ), loadDelayMs );
		}
	}

	@Override
	protected void onDestroy() {
		Log.i( TAG, "onDestroy" );
		super.onDestroy();
		if ( progressDialog != null ) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if ( webView != null ) {
			container.removeAllViews();
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs when the activity leaves the screen; leaving without launching an app sends "fail"
		// unless a result was sent already. A launched app's result comes through onActivityResult.
		if ( !launched ) { sendCallback( 0, "fail" ); }
	}
}
