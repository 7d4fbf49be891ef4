/*
 * Checks that the factory hands out one initialized loader shared across calls, and that an empty
 * address shows the default drawable.
 */
package com.solnevio.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameScript;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderFactoryTest {

	@Test
	public void sharedLoaderShowsTheDefaultImage() {
		AppActivity activity = GameScript.launch();
		ImageLoader loader = ImageLoaderFactory.getImageLoader(activity);
		assertTrue(loader.isInited());
		assertSame(loader, ImageLoaderFactory.getImageLoader(activity));

		ImageView view = new ImageView(activity);
		loader.displayImage("", view);
		int placeholder = ResourceUtils.getDrawableId(activity, "pj_image_default");
		// getDrawableId gives 0 when the drawable is missing, so a missing resource fails here
		// rather than in the comparison below.
		assertNotEquals(0, placeholder);
		assertEquals(placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
