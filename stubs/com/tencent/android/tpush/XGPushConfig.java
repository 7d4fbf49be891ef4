/*
 * Stand-in for the push service's Android SDK (com.tencent.android.tpush), which no registry
 * serves: the token kept on the device since the first registration ("" before it).
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static String getToken(Context context) {
        return XGPushManager.prefs(context).getString(XGPushManager.KEY_TOKEN, "");
    }
}
