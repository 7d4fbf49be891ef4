/*
 * Stand-in for the push service's Android SDK (com.tencent.android.tpush), which no registry
 * serves: a notification the device shows at a given date and time.
 */
package com.tencent.android.tpush;

import org.json.JSONException;
import org.json.JSONObject;

public class XGLocalMessage {
    private final JSONObject fields = new JSONObject();

    public void setType(int type) {
        put("type", type);
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public void setContent(String content) {
        put("content", content);
    }

    public void setDate(String date) {
        put("date", date);
    }

    public void setHour(String hour) {
        put("hour", hour);
    }

    public void setMin(String min) {
        put("min", min);
    }

    private void put(String name, Object value) {
        try {
            fields.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    JSONObject toJson() {
        return fields;
    }
}
