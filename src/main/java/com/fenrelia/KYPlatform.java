package com.fenrelia;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The bridge between the game's script and the platform object. The script calls callPlatform
 * with the method name and its arguments joined by "$#$"; answers go back through callback to the
 * script function KYPlatform.callback(code, data).
 */
public class KYPlatform {

	public static final String TAG = "KYPlatform";
	public static final String SEPARATOR = "$#$";

	private static Cocos2dxActivity _app;
	private static BasePlatform _platform;

	public static void init(Cocos2dxActivity app, BasePlatform platform) {
		_app = app;
		_platform = platform;
	}

	/**
	 * params[0] is the method name, so every bridge method reads its arguments from params[1].
	 * Returns the method's answer, or "" for a void method or an unknown name.
	 */
	public static String callPlatform(String call) {
		// The -1 limit keeps trailing empty arguments, so "a$#$" gives two entries; Pattern.quote
		// makes each "$" literal.
		String[] params = call.split(Pattern.quote(SEPARATOR), -1);
		try {
			// Only public methods taking exactly one String[] can be reached, since getMethod
			// matches that signature.
			Method method = _platform.getClass().getMethod(params[0], String[].class);
			// The cast passes the array as the single argument instead of spreading it as varargs.
			Object ret = method.invoke(_platform, (Object) params);
			return ret == null ? "" : ret.toString();
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "unknown platform method: " + params[0]);
		} catch (Exception e) {
			Log.e(TAG, "platform method " + params[0] + " failed", e);
		}
		return "";
	}

	public static void callback(int code, String data) {
		// JSONObject.quote escapes quotes, backslashes and new lines, so any text arrives intact.
		final String script = "KYPlatform.callback(" + code + "," + JSONObject.quote(data) + ");";
		// Callbacks can come from worker threads, so the script is queued to run on the GL thread.
		_app.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(script);
			}
		});
	}
}
