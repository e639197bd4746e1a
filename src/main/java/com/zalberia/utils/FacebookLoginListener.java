/*
 * Turns the three outcomes of a login into one JavaScript callback. Success passes an empty
 * message with the access token and user id. Error shows a toast and passes "error" plus the
 * exception text. Cancel passes "cancel" with an empty token and id.
 */
package com.zalberia.utils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

final class FacebookLoginListener implements FacebookCallback<LoginResult> {

	@Override
	public void onSuccess( LoginResult result ) {
		AccessToken token = result.getAccessToken();
		String access_token = token.getToken();
		String uid = token.getUserId();
		Facebook.callLoginCallback( "", access_token, uid );
	}

	@Override
	public void onError( FacebookException error ) {
		Misc.toast( "Facebook login error！", false );
		Facebook.callLoginCallback( "error" + error.toString(), "", "" );
	}

	@Override
	public void onCancel() {
		Facebook.callLoginCallback( "cancel", "", "" );
	}
}
