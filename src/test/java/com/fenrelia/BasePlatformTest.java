/*
 * Drives the general platform calls through the bridge and checks each one against the Robolectric
 * shadow of the Android service behind it: network type, host lookup, confirm dialog, screen wake
 * lock and the process scan. Each test launches a fresh activity. Answers that come later as
 * callbacks are read with awaitCallback, which searches only the lines logged since the latest
 * call.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.GameScript.awaitCallback;
import static org.cocos2dx.javascript.GameScript.call;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameScript;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class BasePlatformTest {

	private AppActivity activity;

	@Before
	public void start() {
		activity = GameScript.launch();
	}

	@Test
	public void networkStateFollowsTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network answers "1", a connected Wi-Fi network "2" and a connected mobile
		// network "3".
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("1", call("getNetworkState"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("2", call("getNetworkState"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("3", call("getNetworkState"));
	}

	@Test
	public void chgHostToIPResolvesTheHost() {
		assertEquals("127.0.0.1", call("chgHostToIP", "localhost"));
		assertEquals("", call("chgHostToIP", ""));
	}

	@Test
	public void confirmButtonsAnswerWithTheTag() throws Exception {
		call("showConfirm", "Quit the game?");
		// Without a tag argument no dialog is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		call("showConfirm", "Quit the game?", "quit");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit the game?", shadowOf(dialog).getTitle());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs anything the click posted to the main looper. The positive button answers
		// 122 with the tag given to showConfirm, and the negative one answers 123.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("KYPlatform.callback(122,\"quit\");", awaitCallback(122));

		call("showConfirm", "Quit the game?", "stay");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("KYPlatform.callback(123,\"stay\");", awaitCallback(123));
	}

	@Test
	public void lockHoldsTheScreenUntilReleased() {
		call("startLock");
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		call("releaseLock");
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void gameSpeedCheckReportsFilteredProcesses() throws Exception {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(process("com.fenrelia.ttxyttxy"), process("com.speed.hack"),
				process("org.gear.tool")));
		// The first check runs before any filter is set and the second with a filter matching none
		// of the three names. So the whole callback log, not just the lines since the last call,
		// must hold no 124.
		call("checkGameSpeed");
		call("setProcessFileters", "cheat");
		call("checkGameSpeed");
		assertFalse(GameScript.callbacks().toString().contains("callback(124,"));

		// Two names match: "com.speed.hack" contains "speed" and "org.gear.tool" contains "gear",
		// while the first name holds neither. So 124 carries those two names joined by "," in list
		// order.
		call("setProcessFileters", "speed,gear");
		call("checkGameSpeed");
		assertEquals("KYPlatform.callback(124,\"com.speed.hack,org.gear.tool\");", awaitCallback(124));
	}

	/**
	 * Only processName is filled because the scan reads nothing else from an entry.
	 */
	private static ActivityManager.RunningAppProcessInfo process(String name) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = name;
		return info;
	}
}
