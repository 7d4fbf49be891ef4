/*
 * Stand-in for the channel framework (prj.chameleon.channelapi), which no registry serves: the
 * static facade the game calls. It loads the channel named in the settings file of the app's
 * assets and hands each call to it. uploadUserData and onLoginRsp stand for the channel's server,
 * which can't be had here: they log what they were given.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;

public class ChannelInterface {

    public static final String TAG = "ChannelInterface";
    public static final String SETTINGS = "channel.properties";

    private static SingleSDKChannelAPI.SingleSDK sChannel;
    private static String sChannelId;

    /**
     * Creates the channel that the settings name (channel, channelId, gameChannelId, appID, appKey)
     * and fills its config; every later call goes to that channel.
     */
    public static void onCreate(Activity act) {
        Properties settings = new Properties();
        try (InputStream in = act.getAssets().open(SETTINGS)) {
            settings.load(new InputStreamReader(in, "UTF-8"));
            sChannel = (SingleSDKChannelAPI.SingleSDK) Class.forName(settings.getProperty("channel"))
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the channel named in " + SETTINGS, e);
        }
        sChannelId = settings.getProperty("channelId");
        sChannel.mGameChannelId = settings.getProperty("gameChannelId");
        sChannel.config.appID = settings.getProperty("appID");
        sChannel.config.appKey = settings.getProperty("appKey");
        sChannel.onCreate(act);
    }

    public static String getChannelID() {
        return sChannelId;
    }

    public static String getGameChannelId() {
        return sChannel.mGameChannelId;
    }

    public static void init(Activity act, boolean isDebug, IDispatcherCb cb) {
        sChannel.init(act, isDebug, cb);
    }

    public static void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        sChannel.login(act, cb, accountActionListener);
    }

    public static void logout(Activity act, IDispatcherCb cb) {
        sChannel.logout(act, cb);
    }

    public static boolean isSupportSwitchAccount() {
        return sChannel.isSupportSwitchAccount();
    }

    public static void switchAccount(Activity act, IDispatcherCb cb) {
        sChannel.switchAccount(act, cb);
    }

    public static void buy(Activity act, String orderId, String roleId, String roleName, String serverId,
                           String productName, String productID, String payInfo, int productCount,
                           int realPayMoney, String notifyUrl, IDispatcherCb cb) {
        sChannel.buy(act, orderId, roleId, roleName, serverId, productName, productID, payInfo, productCount,
                realPayMoney, notifyUrl, cb);
    }

    public static void exit(Activity act, IDispatcherCb cb) {
        sChannel.exit(act, cb);
    }

    public static void uploadUserData(Activity act, Map<String, Object> userData) {
        Log.d(TAG, "uploadUserData " + new JSONObject(userData));
    }

    public static void onLoginRsp(String loginRsp) {
        Log.d(TAG, "onLoginRsp " + loginRsp);
    }

    public static void onResume(Activity act, IDispatcherCb cb) {
        sChannel.onResume(act, cb);
    }

    public static void onPause(Activity act) {
        sChannel.onPause(act);
    }

    public static void onStop(Activity act) {
        sChannel.onStop(act);
    }

    public static void onRestart(Activity act) {
        sChannel.onRestart(act);
    }

    public static void onNewIntent(Activity act, Intent intent) {
        sChannel.onNewIntent(act, intent);
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        sChannel.onActivityResult(act, requestCode, resultCode, data);
    }

    public static void onDestroy(Activity act) {
        sChannel.onDestroy(act);
    }
}
