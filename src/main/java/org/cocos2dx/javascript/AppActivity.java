/*
 * Creates one platform object, joins it to the script bridge and the shared utilities, and
 * forwards every activity event to it. Pause, stop and destroy reach the platform before the
 * framework's own handling, and each other event reaches it after, so the shutdown order mirrors
 * the start-up order.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.fenrelia.KYPlatform;
import com.fenrelia.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: creates the platform, joins it to the bridge and hands it every
 * lifecycle event.
 */
public class AppActivity extends Cocos2dxActivity {

	private SdkPlatform _platform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_platform = new SdkPlatform();
		_platform.setActivity(this);
		// Both inits come before the platform's onCreate because KYPlatform.callback reads the
		// activity and Utils reads the context. Without this order, a call to either during
		// creation would meet null.
		KYPlatform.init(this, _platform);
		Utils.init(this);
		_platform.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		_platform.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		_platform.onResume();
	}

	@Override
	protected void onPause() {
		_platform.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		_platform.onStop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		_platform.onRestart();
	}

	@Override
	protected void onDestroy() {
		_platform.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		_platform.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_platform.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		_platform.onWindowFocusChanged(hasFocus);
	}
}
