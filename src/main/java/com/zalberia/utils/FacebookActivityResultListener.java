/*
 * Forwards each activity result to Facebook's shared CallbackManager, which exists before this
 * listener is added, and always returns true.
 */
package com.zalberia.utils;

import android.content.Intent;
import android.preference.PreferenceManager;

final class FacebookActivityResultListener implements PreferenceManager.OnActivityResultListener {
	@Override
	public boolean onActivityResult( int requestCode, int resultCode, Intent data ) {
		Facebook.callbackManager.onActivityResult( requestCode, resultCode, data );
		return true;
	}
}
