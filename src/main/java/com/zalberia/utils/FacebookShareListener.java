/*
 * Reports a share dialog's outcome to the JavaScript function named when the share started. It
 * passes an empty message on success, "cancel" on cancel, and "error" with the exception text as
 * data on failure.
 */
package com.zalberia.utils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

final class FacebookShareListener implements FacebookCallback<Sharer.Result> {
	final String callbackName;

	FacebookShareListener( String callbackName ) {
		this.callbackName = callbackName;
	}

	@Override
	public void onError( FacebookException error ) {
		Facebook.callShareCallback( callbackName, "error", error.toString() );
	}

	@Override
	public void onSuccess( Sharer.Result result ) {
		Facebook.callShareCallback( callbackName, "", "" );
	}

	@Override
	public void onCancel() {
		Facebook.callShareCallback( callbackName, "cancel", "" );
	}
}
