package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrelia.KYPlatform;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game script's part under Robolectric: starts the activity, sends bridge calls through
 * KYPlatform's entry and reads the callback lines that reach the engine's bridge.
 */
public class GameScript {

	/**
	 * Index in the callback log where the last call began; awaitCallback only looks past it.
	 */
	private static int sent;

	public static AppActivity launch() {
		sent = 0;
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Sends the name and arguments as the script does, then runs what the call posted to the main
	 * thread.
	 */
	public static String call(String... nameAndArgs) {
		// The start is marked before calling, so answers sent during the call itself count too.
		sent = callbacks().size();
		String ret = KYPlatform.callPlatform(String.join(KYPlatform.SEPARATOR, nameAndArgs));
		shadowOf(Looper.getMainLooper()).idle();
		return ret;
	}

	public static List<String> callbacks() {
		return logs(Cocos2dxJavascriptJavaBridge.TAG);
	}

	/**
	 * The latest callback line with that code since the last call, waiting up to ten seconds for
	 * answers from other threads; null when none came.
	 */
	public static String awaitCallback(int code) throws InterruptedException {
		String prefix = "KYPlatform.callback(" + code + ",";
		// 500 tries of 20 ms give the ten-second limit.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<String> lines = callbacks();
			// Scans newest first, so the latest matching line wins.
			for (int j = lines.size() - 1; j >= sent; j--) {
				if (lines.get(j).startsWith(prefix)) {
					return lines.get(j);
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	public static List<String> logs(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}
}
