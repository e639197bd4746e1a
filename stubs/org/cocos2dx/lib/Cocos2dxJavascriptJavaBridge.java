// Stand-in for the Cocos2d-x script bridge (org.cocos2dx.lib), which no registry serves. There is
// no script engine here: each script that the game would evaluate is logged under this tag.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
