/*
 * Stand-in for the channel framework (prj.chameleon.channelapi), which no registry serves: builds
 * the login answer that the platform reads (uid, user_name, session_id, guest).
 */
package prj.chameleon.channelapi;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {

    public static JSONObject makeLoginResponse(String uid, String userName, String sessionId, String channel,
                                               boolean guest, String others) {
        JSONObject response = new JSONObject();
        try {
            response.put("uid", uid);
            response.put("user_name", userName);
            response.put("session_id", sessionId);
            response.put("channel", channel);
            response.put("guest", guest);
            response.put("others", others);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return response;
    }
}
