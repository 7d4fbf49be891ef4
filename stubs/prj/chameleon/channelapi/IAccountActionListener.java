/*
 * Stand-in for the channel framework (prj.chameleon.channelapi), which no registry serves: what a
 * channel reports of account changes made inside its own screens.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

public interface IAccountActionListener {
    void preAccountSwitch();

    void afterAccountSwitch(int resultCode, JSONObject params);

    void onAccountLogout();

    void onGuestBind(JSONObject guestInfo);
}
