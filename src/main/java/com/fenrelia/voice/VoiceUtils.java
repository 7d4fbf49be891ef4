/*
 * Records microphone audio to an AMR narrow-band file, plays a file back, deletes files, and moves
 * files to and from a server, reporting finished playback, uploads and downloads through
 * KYPlatform.callback with codes 173, 171 and 172. Recorder and player work is handed to the main
 * thread through Utils.runOnMain, so a public method may return before that work has run.
 * startVoice and stopVoice share the static recorder and file name, so a recording must be started
 * before stopVoice can stop it.
 */
package com.fenrelia.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenrelia.IHttpHandler;
import com.fenrelia.KYPlatform;
import com.fenrelia.Utils;

import java.io.File;
import java.util.Map;

public class VoiceUtils {
	
	private static MediaRecorder mRecorder = null;
	static MediaPlayer mPlayer = null;
	
	/**
	 * Holds the path from the last startVoice call that had a non-empty name; stopVoice logs the
	 * size of this file.
	 */
	private static String fileName = null;

	public static void startVoice(String file_name) {

		final File f = new File(file_name);
		Log.d(KYPlatform.TAG, f.getParentFile().exists() + "," + f.getParentFile().getAbsolutePath());
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}

		Log.d(KYPlatform.TAG, f.getParentFile().exists() + "," + f.getParentFile().getAbsolutePath());

		// An empty name leaves fileName unchanged, so the recorder writes to the path from the
		// previous call.
		if (file_name != null && (!file_name.equals(""))) {
			fileName = file_name;
		}
		
		Utils.runOnMain(new Handler.Callback(){

			@Override
			public boolean handleMessage(Message msg) {
				
				try {
					// A recording that is still running is released before its field is overwritten.
					if (mRecorder != null) {
						mRecorder.release();
					}
					mRecorder = new MediaRecorder();
					// MediaRecorder needs this order (source, then format, then output file and
					// encoder, then prepare and start); setting them out of order throws
					// IllegalStateException.
					mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					mRecorder.setOutputFile(fileName);
					mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
					mRecorder.prepare();
					mRecorder.start();
				} catch (Exception e) {
					Log.e(KYPlatform.TAG, "prepare() failed", e);
					// The failed recorder is released and nulled, so a later stopVoice finds no
					// recorder and returns false.
					if (mRecorder != null) {
						try {
							mRecorder.stop();
						} catch (Exception e1) {

						}
						mRecorder.release();
						mRecorder = null;
					}
				}
				
				return false;
			}
			
		});
	}

	/**
	 * Returns true when a recorder existed at call time and a stop was queued, not when the file
	 * has been written.
	 */
	public static Boolean stopVoice() {
		Boolean flag = false;
		if (mRecorder != null) {
			Utils.runOnMain(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					// A second stop queued before the first ran finds the recorder gone.
					if (mRecorder == null) {
						return false;
					}
					try {
						mRecorder.stop();
					} catch (RuntimeException e) {
						// stop throws when no audio was recorded yet, as right after start.
						Log.e(KYPlatform.TAG, "stop() failed", e);
					}
					// The recorder is released even if stop failed, and the field is nulled so the
					// next startVoice builds a fresh one.
					mRecorder.release();
					mRecorder = null;

					File f = new File(fileName);
					Log.d(KYPlatform.TAG, "file exits:" + fileName + "," + f.exists() + ",size:" + f.length());
					return false;
				}

			});
			flag = true;
		}
		return flag;
	}

	public static Boolean playVoice(final String fileName) {

		// Existence is checked on the calling thread; when the file is missing nothing plays, yet
		// true is still returned.
		final Boolean exits = new File(fileName).exists();
		Log.d(KYPlatform.TAG, "playVoice:" + fileName + ", exits:" + exits);

		Utils.runOnMain(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (exits) {
					try {

						mPlayer = MediaPlayer.create(Utils.getContext(), Uri.parse(fileName));
						mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								// Returning false makes MediaPlayer call the completion listener
								// after an error, so code 173 is also sent then.
								return false;
							}
						});

						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// playback finished
								mp.release();
								KYPlatform.callback(173, "");
							}
						});

						mPlayer.start();

					} catch (Exception e) {

					}
				}
				return false;
			}

		});

		return true;
	}
	
	public static Boolean delFile(final String filepath) {

		// The delete result is returned inside the callback only; the caller always gets true.
		Utils.runOnMain(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				Log.d(KYPlatform.TAG, "delFile to :" + filepath);
				File file = new File(filepath);
				if (file.exists())
					return file.delete();
				else
					return false;
			}
		});

		return true;
	}

	public static void upload(String serverPath, Map<String, File> fileList, Map<String, String> params) {
		
		Log.d(KYPlatform.TAG, "start upload to :" + serverPath);
		Utils.postAsyn(serverPath, params, fileList, new IHttpHandler() {

			@Override
			public void onComplete(int resultCode, Object resultFlag) {
				
				// Sends code 171 with the result code and flag joined by a comma, so code 200 with
				// flag "ok" gives "200,ok".
				Log.d(KYPlatform.TAG, "upload complete :" + serverPath);
				// upload finished
				KYPlatform.callback(171, resultCode + "," + resultFlag.toString());
			}
		});
	}

	public static void download(final String remotePath, final String filePath) {

		Log.d(KYPlatform.TAG, "download :" + remotePath + "," + filePath);

		Utils.downloadAsyn(remotePath, filePath, new IHttpHandler() {

			@Override
			public void onComplete(int resultCode, Object resultFlag) {
				
				// Sends code 172 with the result code and local path, so code 0 with path "a.amr"
				// gives "0,a.amr".
				Log.d(KYPlatform.TAG, "download complete :" + remotePath +","+ filePath);
				// download finished
				KYPlatform.callback(172, resultCode + "," + filePath);
			}

		});

	}
}
