/*
 * Checks the scripts Launcher gives the engine from a launch URL. The URL is split into url,
 * scheme, host, port, path and query for japp.launchParams.
 */
package com.zalberia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void startGivesVersionAndLaunchParams() {
        // On start, the params are prefixed with the native version, category and partner globals.
        Engine.start(new Intent(Intent.ACTION_VIEW, Uri.parse("game://host:8080/p?a=1")));
        Launcher.onStart();
        assertEquals("JAPP_NATIVE_VER=1;japp.category=10;japp.partner=0;if (window.japp) japp.launchParams="
                + "{url:'game://host:8080/p?a=1',scheme:'game',host:'host',port:8080,path:'/p',query:'a=1'};", Engine.last());
        assertTrue(Launcher.isStarted());
    }

    @Test
    public void urlIntentReachesRunningActivity() {
        ActivityController<AppActivity> controller = Engine.start(null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        // A VIEW intent with no data produces no script.
        assertTrue(Engine.scripts().isEmpty());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://h/it's")));
        // Quotes are escaped, a missing port becomes -1, and the script ends by calling
        // japp.launchByURL if it exists.
        assertEquals(Arrays.asList("if (window.japp) japp.launchParams={url:'game://h/it\\'s',scheme:'game',host:'h',"
                + "port:-1,path:'/it\\'s',query:''};;if (window.japp && japp.launchByURL) japp.launchByURL();"), Engine.scripts());
    }
}
