/*
 * Checks the channel calls end to end: initialization, login, logout, the back key, payment and
 * role reports. The login account comes from the pjsdk.account system property and payment success
 * from PJSDK.setPaid. Answers are read from the callback log and from the lines logged under the
 * channel tags.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.cocos2dx.javascript.GameScript.awaitCallback;
import static org.cocos2dx.javascript.GameScript.call;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solnevio.sdk.PJSDK;

import java.util.List;

import org.cocos2dx.javascript.GameScript;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prj.chameleon.channelapi.ChannelInterface;

@RunWith(RobolectricTestRunner.class)
public class JHSDKPlatformTest {

	@Before
	public void start() {
		GameScript.launch();
	}

	@After
	public void signOut() {
		System.clearProperty("pjsdk.account");
		PJSDK.setPaid(false);
	}

	@Test
	public void initSDKAnswersOnceTheChannelIsReady() throws Exception {
		assertFalse(GameScript.callbacks().toString().contains("callback(141,"));
		call("initSDK");
		assertEquals("KYPlatform.callback(141,\"\");", awaitCallback(141));
	}

	@Test
	public void loginAnswersWithTheAccountAndTheSettings() throws Exception {
		System.setProperty("pjsdk.account", "u1,Player One,tok1");
		call("showLogin");
		// The property's three comma-separated parts fill user_id, user_name and session_id, in
		// that order. ky_code stays empty while no device id is set.
		assertEquals("KYPlatform.callback(143,\"user_id=u1&user_name=Player One&session_id=tok1&guest=false"
				+ "&sdk_id=solnevio&gcid=10001&sh_ver=1.0.0&ky_id=0&ky_code=\");", awaitCallback(143));

		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		// With a device id set, enterUserCenter answers 143 again and ky_code carries that id.
		call("enterUserCenter");
		assertTrue(awaitCallback(143).endsWith("&ky_code=860000000000001\");"));

		// A logout started on the channel side answers 149 with empty data, whereas loginOut from
		// the script answers 149 with "{}".
		PJSDK.logout();
		assertEquals("KYPlatform.callback(149,\"\");", awaitCallback(149));
	}

	@Test
	public void cancelledLoginAnswers144() throws Exception {
		call("showLogin");
		// With no account property set, showLogin answers 144 instead of 143.
		assertEquals("KYPlatform.callback(144,\"4\");", awaitCallback(144));
	}

	@Test
	public void loginOutAndPressbackAnswer() throws Exception {
		call("loginOut");
		assertEquals("KYPlatform.callback(149,\"{}\");", awaitCallback(149));
		call("pressback");
		assertEquals("KYPlatform.callback(155,\"{}\");", awaitCallback(155));
	}

	@Test
	public void payIsUnpaidUnlessTheBillingAnswersPaid() throws Exception {
		String[] order = {"showPayPage", "s1", "r1", "x", "Hero", "x", "x", "6", "Gold", "60", "o1",
				"http://pay.example/notify_", "x", "x", "x", "p1"};
		call(order);
		// The log traces the arguments: "6" arrives as amount 6.0, payInfo joins "60" and "Gold"
		// into "60Gold", and orderId is "o1".
		assertTrue(GameScript.logs(PJSDK.TAG).contains("doPay productName=Gold amount=6.0 payInfo=60Gold orderId=o1 paid=false"));
		assertEquals("KYPlatform.callback(147,\"{}\");", awaitCallback(147));

		PJSDK.setPaid(true);
		call(order);
		assertEquals("KYPlatform.callback(146,\"{}\");", awaitCallback(146));
	}

	@Test
	public void roleDataIsReportedToTheChannel() throws Exception {
		call("sendData", "setPlayerInfo", "r1", "Hero", "5", "100", "s1", "Server 1", "Guild", "2", "user1", "111", "222");
		call("sendData", "enterGameServer", "s2", "r1", "Hero", "111", "333");
		call("sendData", "createRole", "Hero", "111", "111");
		call("sendData", "levelChange", "Hero", "6", "150", "111", "444");
		call("sendData", "setAccessToken", "tk");

		List<String> reports = GameScript.logs(ChannelInterface.TAG);
		// Five calls give four reports. setPlayerInfo adds none and stores fields that the later
		// reports reuse.
		assertEquals(4, reports.size());
		JSONObject enter = new JSONObject(reports.get(0).substring("uploadUserData ".length()));
		// enterGameServer is action 1. Its own server id "s2" and update time "333" are merged
		// with the server name, level and VIP level stored by setPlayerInfo.
		assertEquals(1, enter.getInt("action"));
		assertEquals("s2", enter.getString("serverID"));
		assertEquals("Server 1", enter.getString("serverName"));
		assertEquals("5", enter.getString("roleLevel"));
		assertEquals("2", enter.getString("vipLevel"));
		assertEquals("333", enter.getString("role_update_time"));
		assertEquals(2, new JSONObject(reports.get(1).substring("uploadUserData ".length())).getInt("action"));
		JSONObject level = new JSONObject(reports.get(2).substring("uploadUserData ".length()));
		assertEquals(3, level.getInt("action"));
		assertEquals("6", level.getString("roleLevel"));
		// setAccessToken reports a login response that pairs the user id from setPlayerInfo with
		// the token.
		assertEquals("onLoginRsp {\"code\":0,\"loginInfo\":{\"uid\":\"user1\",\"token\":\"tk\"}}", reports.get(3));
	}
}
