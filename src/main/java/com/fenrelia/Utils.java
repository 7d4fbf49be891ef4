package com.fenrelia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * init must run before any method that reads _context, or that method throws NullPointerException.
 */
public class Utils {

	private static Context _context;
	private static PowerManager.WakeLock _wakeLock;

	public static void init(Context context) {
		_context = context;
	}

	public static Context getContext() {
		return _context;
	}

	/**
	 * The callback runs later on the main thread, so the caller returns before it has run.
	 */
	public static void runOnMain(Handler.Callback callback) {
		// The message itself carries nothing; it only makes the looper run the callback.
		new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
	}

	public static String getVersionName() {
		try {
			return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(KYPlatform.TAG, "getVersionName", e);
			return "";
		}
	}

	/**
	 * A host that does not resolve gives "".
	 */
	public static String chgHostToIP(String host) {
		try {
			// UnknownHostException is an IOException, so a host that does not resolve lands in the
			// catch.
			return InetAddress.getByName(host).getHostAddress();
		} catch (IOException e) {
			Log.e(KYPlatform.TAG, "chgHostToIP " + host + ": " + e.getMessage());
			return "";
		}
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected() {
		NetworkInfo info = getActiveNetwork();
		// No active network counts as disconnected.
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo info = getActiveNetwork();
		// Only the network's type is checked here, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Keeps the screen on. The lock is not reference counted, so one releaseLock ends it however
	 * often startLock was called.
	 */
	public static void startLock() {
		// The lock is made once and reused, so repeated startLock calls always act on the same
		// lock.
		if (_wakeLock == null) {
			PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
			_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, KYPlatform.TAG + ":lock");
			_wakeLock.setReferenceCounted(false);
		}
		_wakeLock.acquire();
	}

	public static void releaseLock() {
		if (_wakeLock != null) {
			_wakeLock.release();
		}
	}

	/**
	 * Reports the running processes whose names contain one of the filters as callback 124, their
	 * names joined by ",". Nothing is reported when no filter is set or no process matches.
	 */
	public static void checkRunningAppProcessing(String[] filters) {
		// A null filter list ends the call before any lookup.
		if (filters == null) {
			return;
		}
		ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		StringBuilder found = new StringBuilder();
		// getRunningAppProcesses can return null, which is treated like an empty list.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				for (String filter : filters) {
					// Empty filters are skipped, since every name contains "" and would match.
					if (filter.length() > 0 && process.processName.contains(filter)) {
						// A comma goes before every name but the first, giving "a,b".
						found.append(found.length() > 0 ? "," : "").append(process.processName);
						// break lists a process once even when several filters match it.
						break;
					}
				}
			}
		}
		if (found.length() > 0) {
			KYPlatform.callback(124, found.toString());
		}
	}

	/**
	 * Posts the fields and files as multipart/form-data on a thread of its own, then hands the
	 * HTTP status and the response body to the handler; a failed request gives -1 and the error.
	 */
	public static void postAsyn(final String url, final Map<String, String> params, final Map<String, File> files,
			final IHttpHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The boundary must not occur inside any part; the time only makes a clash
					// unlikely.
					String boundary = "----KYPlatform" + System.currentTimeMillis();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					// Each part opens with "--" and the boundary; fields are written before files.
					for (Map.Entry<String, String> field : params.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
								+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
					}
					for (Map.Entry<String, File> file : files.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
								+ "\"; filename=\"" + file.getValue().getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						// copy closes the file stream but leaves out open for the next part.
						copy(new FileInputStream(file.getValue()), out);
						out.write("\r\n".getBytes("UTF-8"));
					}
					// The closing boundary ends with "--", which marks the end of the body.
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					// The body is closed before getResponseCode so the whole request is sent
					// first.
					out.close();
					int code = conn.getResponseCode();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// From status 400 the body is on the error stream, which may be null; the body
					// is then "".
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						copy(in, body);
					}
					// The body is decoded as UTF-8 whatever charset the server names.
					handler.onComplete(code, body.toString("UTF-8"));
				} catch (IOException e) {
					Log.e(KYPlatform.TAG, "postAsyn " + url, e);
					// valueOf turns a null message into the text "null" instead of passing null
					// on.
					handler.onComplete(-1, String.valueOf(e.getMessage()));
				}
			}
		}).start();
	}

	/**
	 * Writes the body of a GET to localPath, making its folder, on a thread of its own, then hands
	 * the HTTP status and localPath to the handler; a failed request gives -1 and the error.
	 */
	public static void downloadAsyn(final String url, final String localPath, final IHttpHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Getting the stream first means a failed connection or an error status throws
					// before the file is created.
					InputStream in = conn.getInputStream();
					File file = new File(localPath);
					if (file.getParentFile() != null) {
						// The mkdirs result is ignored; a folder that cannot be made shows up as
						// the FileOutputStream error.
						file.getParentFile().mkdirs();
					}
					try (OutputStream out = new FileOutputStream(file)) {
						copy(in, out);
					}
					// The handler gets the path, not the body, which is already on disk.
					handler.onComplete(conn.getResponseCode(), localPath);
				} catch (IOException e) {
					Log.e(KYPlatform.TAG, "downloadAsyn " + url, e);
					handler.onComplete(-1, String.valueOf(e.getMessage()));
				}
			}
		}).start();
	}

	/**
	 * Copies in to out and closes in.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream input = in) {
			byte[] buffer = new byte[8192];
			// Only -1 ends the loop; a read of 0 bytes just loops again.
			for (int n; (n = input.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
		}
	}
}
