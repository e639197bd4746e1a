/*
 * Drives Facebook login and sharing through the game activity without a real device. Each call
 * starts FacebookActivity for a result under a fixed request code (64206 for login, 64207 for
 * share). The test then feeds a result intent back with receiveResult and checks the callback
 * script the engine last received. Its arguments are an error text followed by result values.
 * Success results use SDK internals, reached by reflection, to build the same parcelable the SDK
 * itself would return.
 */
package com.zalberia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        // The INTERNET grant and the init provider are in place before any Facebook call, so the
        // SDK is initialized when login or share runs.
        activity = Engine.start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.zalberia.utils.FacebookInitProvider");
    }

    /**
     * Pops the next activity started for a result and checks its request code and that it targets
     * FacebookActivity. It returns the intent so a result can be fed back against it.
     */
    private Intent started(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void loginResults() throws Exception {
        // Two logins are issued back to back; the result below is reported under onLogin, the name
        // from the later call.
        Facebook.login("onFirst");
        Facebook.login("onLogin");
        Intent login = started(64206);
        // The login request sits as a parcelable in a bundle extra; its permission set is private,
        // so reflection reads it to confirm public_profile was asked for.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertTrue(((Set<?>) permissions.invoke(request)).contains("public_profile"));

        // The token text holds a quote so escaping can be checked; the user id 42 comes back as
        // the third callback argument.
        AccessToken token = new AccessToken("to'ken", "0", "42", Arrays.asList("public_profile"), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is not public, so reflection builds the success Result that is placed
        // in the result intent.
        Method success = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        success.setAccessible(true);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) success.invoke(null, request, token)));
        // Arguments are error, token, user id; the quote in the token arrives as a
        // backslash-escaped quote.
        assertEquals("onLogin('','to\\'ken','42')", Engine.last());

        Facebook.login("onLogin");
        // A cancelled activity result yields 'cancel' as the error, with empty token and id.
        shadowOf(activity).receiveResult(started(64206), Activity.RESULT_CANCELED, null);
        assertEquals("onLogin('cancel','','')", Engine.last());

        Facebook.login("onLogin");
        // RESULT_OK with no data makes the SDK report an unexpected call; its message is appended
        // to 'error' and a toast is shown as well.
        shadowOf(activity).receiveResult(started(64206), Activity.RESULT_OK, null);
        assertEquals("onLogin('errorUnexpected call to LoginManager.onActivityResult','','')", Engine.last());
        assertEquals("Facebook login error！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareResults() throws Exception {
        // Share callbacks take two arguments, an error kind and a message; an empty protocol
        // bundle counts as success.
        Facebook.shareUrl("https://example.com/a", "onShare");
        Intent share = started(64207);
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share, new Bundle(), null));
        assertEquals("onShare('','')", Engine.last());

        // A protocol result carrying a cancellation exception reports 'cancel' to the new callback
        // name.
        Facebook.shareUrl("https://example.com/b", "onOther");
        share = started(64207);
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share, null, new FacebookOperationCanceledException()));
        assertEquals("onOther('cancel','')", Engine.last());

        // An image asset that does not exist still starts the share activity. The exception's
        // message, 'boom', becomes the second argument.
        Facebook.shareImage("@assets/none.png", "onImage");
        share = started(64207);
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share, null, new FacebookException("boom")));
        assertEquals("onImage('error','boom')", Engine.last());
    }
}
