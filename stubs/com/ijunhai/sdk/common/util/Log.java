/*
 * Stand-in for the channel SDK's logging helper (com.ijunhai.sdk.common.util.Log), which no
 * registry serves: it writes onto android.util.Log.
 */
package com.ijunhai.sdk.common.util;

public class Log {

    public static final String TAG = "junhai";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
