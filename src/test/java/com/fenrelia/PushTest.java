/*
 * Checks the push calls in two ways. It reads the shared preferences named by XGPushManager.PREFS,
 * where registration, the account, local messages and tags are expected to be stored, and it reads
 * the lines logged under the sdbgj_xg tag.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.GameScript.call;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.android.tpush.XGPushManager;

import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameScript;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private SharedPreferences push;

	@Before
	public void start() {
		AppActivity activity = GameScript.launch();
		push = activity.getSharedPreferences(XGPushManager.PREFS, Context.MODE_PRIVATE);
	}

	@Test
	public void registrationGivesTheTokenAndEnds() {
		call("notifyReg");
		// Passes only if true was stored, since the default is false.
		assertTrue(push.getBoolean("registered", false));

		call("notifyReg", "user1");
		String token = call("notifyToken");
		assertFalse(token.isEmpty());
		assertEquals("user1", push.getString("account", null));
		assertTrue(GameScript.logs("sdbgj_xg").contains("reg successed, token:" + token + ",  code:0"));

		call("notifyUnreg");
		// The default is true here, so this fails unless false was stored.
		assertFalse(push.getBoolean("registered", true));
		assertTrue(GameScript.logs("sdbgj_xg").contains("unreg successed, token:" + token + ",  code:0"));
	}

	@Test
	public void localMessagesAreKeptUntilCleaned() throws Exception {
		call("notifySet", "Daily", "Come back", "20261213", "20");
		// Four arguments are one short, so the call logs an error and stores no message.
		assertEquals("setNotify wrong parameter", GameScript.logs("sdbgj_xg").get(0));
		assertFalse(push.contains("local_messages"));

		call("notifySet", "Daily", "Come back", "20261213", "20", "30");
		// With the minute added, one message is stored in a JSON array, with type 1 and each
		// argument kept as a string.
		JSONArray messages = new JSONArray(push.getString("local_messages", "[]"));
		assertEquals(1, messages.length());
		JSONObject message = messages.getJSONObject(0);
		assertEquals(1, message.getInt("type"));
		assertEquals("Daily", message.getString("title"));
		assertEquals("Come back", message.getString("content"));
		assertEquals("20261213", message.getString("date"));
		assertEquals("20", message.getString("hour"));
		assertEquals("30", message.getString("min"));

		call("notifyClean");
		// Cleaning removes the key rather than just emptying the array.
		assertFalse(push.contains("local_messages"));
	}

	@Test
	public void tagsAreSetAndDeleted() {
		call("notifySetTag", "vip");
		assertEquals(Collections.singleton("vip"), push.getStringSet("tags", null));
		call("notifyDelTag", "vip");
		// Deleting the last tag leaves an empty set stored. A removed key would give the null
		// default instead.
		assertEquals(Collections.emptySet(), push.getStringSet("tags", null));
	}
}
