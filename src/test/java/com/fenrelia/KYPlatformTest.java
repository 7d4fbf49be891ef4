/*
 * Checks dispatch by method name and the quoting of callback data into the script line.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.cocos2dx.javascript.GameScript.call;

import java.util.List;

import org.cocos2dx.javascript.GameScript;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KYPlatformTest {

	@Before
	public void start() {
		GameScript.launch();
	}

	@Test
	public void callsAreDispatchedByName() {
		assertEquals("jh", call("getSdkSuffix"));
		assertEquals("true", call("hasLoginOut"));
		assertEquals("false", call("hasUserCenter"));
		assertEquals("已登录", call("confirmUsername"));
		assertEquals("10001", call("getChildChannel"));
		assertEquals("", call("setRestartTime", "30"));
		assertEquals("", call("noSuchMethod", "x"));
	}

	@Test
	public void callbackDataArrivesIntact() throws Exception {
		// The data holds the separator, a JSON object with an escaped backslash, a new line,
		// single quotes and a closing script tag, and the quoting must survive each of these.
		String data = "0$#${\"uid\":\"a\\\\b\"}\nline 2 'quoted' </script>";
		KYPlatform.callback(153, data);

		List<String> lines = GameScript.callbacks();
		String line = lines.get(lines.size() - 1);
		String prefix = "KYPlatform.callback(153,";
		assertEquals(prefix, line.substring(0, prefix.length()));
		assertEquals(");", line.substring(line.length() - 2));
		// The text between the prefix and the closing ");", read back as a JSON value, must equal
		// the original string.
		assertEquals(data, new JSONTokener(line.substring(prefix.length(), line.length() - 2)).nextValue());
	}
}
