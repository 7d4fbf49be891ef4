/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge, which is not rebuilt here: it logs each
 * script it is given instead of running it in the game's JavaScript engine.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

	public static final String TAG = "Cocos2dxJavascriptJavaBridge";

	public static int evalString(String value) {
		Log.d(TAG, value);
		return 1;
	}
}
