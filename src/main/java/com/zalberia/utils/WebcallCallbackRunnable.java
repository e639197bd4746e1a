/*
 * Runs after the delay posted by WebcallActivity.sendCallback and moves the work to the GL thread
 * by passing itself, with its activity and script, to EvalStringTask.
 */
package com.zalberia.utils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

class WebcallCallbackRunnable implements Runnable {

  final WebcallActivity activity;
  final String script;

  WebcallCallbackRunnable( WebcallActivity activity, String script ) {
    this.activity = activity;
    this.script = script;
  }

	@Override
	public void run() {
		( (AppActivity)Cocos2dxActivity.getContext() ).runOnGLThread( new EvalStringTask( this ) );
	}
}
