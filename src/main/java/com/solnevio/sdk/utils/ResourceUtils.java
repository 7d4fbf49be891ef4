package com.solnevio.sdk.utils;

import android.content.Context;

public class ResourceUtils {

	/**
	 * No instances; the class only holds static lookups.
	 */
	private ResourceUtils() {}

	/**
	 * The id of the app's drawable of that name, or 0 when there is none.
	 */
	public static int getDrawableId(Context context, String name) {
		// getIdentifier resolves the name at run time, so a missing drawable gives 0 rather than
		// an exception.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
