/*
 * Stand-in for the channel framework (prj.chameleon.channelapi), which no registry serves: the
 * callback through which a channel answers a call.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
