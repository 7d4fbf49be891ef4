/*
 * Checks upload, download, recording and playback of voice files against a local HTTP server and
 * Robolectric's media shadows. The server keeps each request's Content-Type and body in received
 * and answers 200 with "answer to " and the method. A test can therefore see both what was sent
 * and what came back in callbacks 171 and 172.
 */
package com.fenrelia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.GameScript.awaitCallback;
import static org.cocos2dx.javascript.GameScript.call;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.fenrelia.KYPlatform;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameScript;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppActivity activity;
	private HttpServer server;
	private String received = "";
	private String url;

	@Before
	public void start() throws Exception {
		activity = GameScript.launch();
		// Port 0 lets the system pick a free port, which is read back after start to build the
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			received = exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8");
			byte[] answer = ("answer to " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/voice";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void uploadPostsTheFileAndFields() throws Exception {
		File voice = folder.newFile("a.amr");
		Files.write(voice.toPath(), "#!AMR voice".getBytes(StandardCharsets.UTF_8));

		// A missing local file ends the upload with a log line.
		call("uploadFile", url, new File(folder.getRoot(), "missing.amr").getPath(), "uid,7");
		assertTrue(GameScript.logs(KYPlatform.TAG).contains("uploadFile, the local file is not exits."));

		// The field string is split into pairs at "|" and each pair into name and value at ",",
		// giving the fields uid=7 and kind=voice.
		call("uploadFile", url, voice.getPath(), "uid,7|kind,voice");
		// The answer joins the HTTP status and the response body with a comma.
		assertEquals("KYPlatform.callback(171,\"200,answer to POST\");", awaitCallback(171));
		assertTrue(received.startsWith("multipart/form-data; boundary="));
		assertTrue(received.contains("name=\"file_3gp\"; filename=\"a.amr\""));
		// The file is sent as part file_3gp with its own name. Its bytes sit between the blank
		// line and the part's closing CRLF, as Utils.postAsyn writes them.
		assertTrue(received.contains("\r\n\r\n#!AMR voice\r\n"));
		assertTrue(received.contains("name=\"uid\"\r\n\r\n7\r\n"));
		assertTrue(received.contains("name=\"kind\"\r\n\r\nvoice\r\n"));
	}

	@Test
	public void downloadWritesTheBodyToThePath() throws Exception {
		// The folder "new" does not exist yet, so this also checks that the download creates it.
		String path = new File(folder.getRoot(), "new/b.amr").getPath();
		call("downloadFile", url, path);
		assertEquals("KYPlatform.callback(172," + JSONObject.quote("200," + path) + ");", awaitCallback(172));
		assertEquals("answer to GET", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

		// With the server stopped the connection fails, and the answer carries -1 and the path. No
		// file appears because Utils.downloadAsyn opens the connection's stream before creating
		// the file.
		server.stop(0);
		String lost = new File(folder.getRoot(), "lost.amr").getPath();
		call("downloadFile", url, lost);
		assertEquals("KYPlatform.callback(172," + JSONObject.quote("-1," + lost) + ");", awaitCallback(172));
		assertFalse(new File(lost).exists());
	}

	@Test
	public void recordingStartsInANewFolderAndStops() {
		assertEquals("false", call("stopVoice"));
		File voice = new File(folder.getRoot(), "rec/c.amr");
		call("startVoice", voice.getPath());
		assertTrue(voice.getParentFile().isDirectory());
		// Two stops queued before the main thread runs either of them.
		assertEquals("true", KYPlatform.callPlatform("stopVoice"));
		assertEquals("true", call("stopVoice"));
		// Both stops answered "true" before either ran. The log then shows the file absent with
		// size 0, and one more stop answers "false".
		assertTrue(GameScript.logs(KYPlatform.TAG).contains("file exits:" + voice.getPath() + ",false,size:0"));
		assertEquals("false", call("stopVoice"));
	}

	@Test
	public void playbackEndsWith173AndDelFileDeletes() throws Exception {
		File voice = folder.newFile("d.amr");
		// The shadow player is told the file lasts 500 ms with no preparation delay, so one second
		// of idling lets playback finish.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(voice.getPath())),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		call("playVoice", voice.getPath());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("KYPlatform.callback(173,\"\");", awaitCallback(173));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(VoiceUtils.mPlayer).getState());

		call("delFile", voice.getPath());
		assertFalse(voice.exists());
	}
}
