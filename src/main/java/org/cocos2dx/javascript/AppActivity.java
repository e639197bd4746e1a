package org.cocos2dx.javascript;

import android.content.Intent;

import com.zalberia.utils.Launcher;
import com.zalberia.utils.PermissionHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine's activity, with permission results and new launch intents
 * handed to the native layer.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The engine handles the result first; the helper then reports it to the caller waiting on
        // that request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs for each new intent; an intent with no URL data leads to no script.
        Launcher.launchByURL(intent);
    }
}
