/*
 * Runs the activity through a full lifecycle and checks the order of the script callbacks and of
 * the channel log lines each event produces.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solnevio.sdk.PJSDK;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void lifecycleEventsReachTheGameAndTheChannel() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		controller.get().startActivityForResult(pick, 7);
		shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent());
		controller.windowFocusChanged(false).newIntent(new Intent()).pause().stop().restart().resume()
				.pause().stop().destroy();

		// setup already ran create, start and resume, giving the first three codes. The result,
		// the focus change and the new intent come next. Restart gives 108 and then 104 because
		// restarting also runs onStart.
		assertEquals(Arrays.asList(
				"KYPlatform.callback(109,\"\");", "KYPlatform.callback(104,\"\");",
				"KYPlatform.callback(101,\"\");", "KYPlatform.callback(107,\"\");",
				"KYPlatform.callback(110,\"false\");", "KYPlatform.callback(106,\"\");",
				"KYPlatform.callback(103,\"\");", "KYPlatform.callback(105,\"\");",
				"KYPlatform.callback(108,\"\");", "KYPlatform.callback(104,\"\");",
				"KYPlatform.callback(101,\"\");", "KYPlatform.callback(103,\"\");",
				"KYPlatform.callback(105,\"\");", "KYPlatform.callback(102,\"\");"), GameScript.callbacks());
		// The channel is initialized once, its floating view is shown on each resume and hidden on
		// each pause, and it is destroyed last.
		assertEquals(Arrays.asList("initialize appId=20001 appKey=ttxyttxy debug=true",
				"floating view shown=true", "floating view shown=false",
				"floating view shown=true", "floating view shown=false", "destroy"), GameScript.logs(PJSDK.TAG));
	}
}
