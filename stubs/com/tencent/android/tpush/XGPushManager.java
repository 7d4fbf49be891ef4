/*
 * Stand-in for the push service's Android SDK (com.tencent.android.tpush), which no registry
 * serves and whose server can't be had here. It keeps the registration, its account, the token,
 * the tags and the local messages on the device, in the app's SharedPreferences "tpush".
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Registration and unregistration answer at once, on the calling thread, with flag 0 and never
 * through onFail, unlike the real SDK, which answers only after reaching its server; a local
 * notification is only appended as JSON to the stored list and is never shown at its date and
 * time.
 */
public class XGPushManager {

    public static final String TAG = "XGPushManager";
    public static final String PREFS = "tpush";
    static final String KEY_TOKEN = "token";
    static final String KEY_REGISTERED = "registered";
    static final String KEY_ACCOUNT = "account";
    static final String KEY_TAGS = "tags";
    static final String KEY_MESSAGES = "local_messages";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The token is made on the device at the first registration and kept after it.
     */
    private static String register(Context context, String account) {
        String token = XGPushConfig.getToken(context);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs(context).edit().putString(KEY_TOKEN, token).putBoolean(KEY_REGISTERED, true)
                .putString(KEY_ACCOUNT, account).apply();
        Log.d(TAG, "registered token=" + token + " account=" + account);
        return token;
    }

    public static void registerPush(Context context) {
        register(context, null);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        callback.onSuccess(register(context, account), 0);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        prefs(context).edit().putBoolean(KEY_REGISTERED, false).remove(KEY_ACCOUNT).apply();
        callback.onSuccess(XGPushConfig.getToken(context), 0);
    }

    public static void addLocalNotification(Context context, XGLocalMessage msg) {
        try {
            JSONArray messages = new JSONArray(prefs(context).getString(KEY_MESSAGES, "[]"));
            messages.put(msg.toJson());
            prefs(context).edit().putString(KEY_MESSAGES, messages.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void clearLocalNotifications(Context context) {
        prefs(context).edit().remove(KEY_MESSAGES).apply();
    }

    public static void setTag(Context context, String tag) {
        editTags(context, tag, true);
    }

    public static void deleteTag(Context context, String tag) {
        editTags(context, tag, false);
    }

    private static void editTags(Context context, String tag, boolean add) {
        Set<String> tags = new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
        if (add) {
            tags.add(tag);
        } else {
            tags.remove(tag);
        }
        prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }
}
