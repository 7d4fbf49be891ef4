/*
 * Stand-in for the channel framework (prj.chameleon.channelapi), which no registry serves: the
 * base of a channel that wraps one SDK. ChannelInterface creates the channel and fills config and
 * mGameChannelId from the settings before it calls it.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

public class SingleSDKChannelAPI {

    public static class Config {
        public String appID;
        public String appKey;
    }

    public abstract static class SingleSDK {
        public final Config config = new Config();
        public String mGameChannelId;
        protected UserInfo userInfo;
        protected IAccountActionListener accountActionListener;

        public abstract void init(Activity act, boolean isDebug, IDispatcherCb cb);

        /**
         * Keeps the listener for what the user does to the account inside the SDK's screens.
         */
        public void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
            this.accountActionListener = accountActionListener;
        }

        public abstract void logout(Activity act, IDispatcherCb cb);

        public abstract void charge(Activity act, String orderId, String roleId, String roleName,
                                    String serverId, String currencyName, String payInfo,
                                    int rate, int realPayMoney, boolean allowUserChange, String notifyUrl, IDispatcherCb cb);

        public abstract void buy(Activity act, String orderId, String roleId, String roleName,
                                 String serverId, String productName, String productID, String payInfo,
                                 int productCount, int realPayMoney, String notifyUrl, IDispatcherCb cb);

        public abstract void exit(Activity act, IDispatcherCb cb);

        public boolean isSupportSwitchAccount() {
            return false;
        }

        /**
         * A channel that does not support switching accounts reports a failed switch.
         */
        public void switchAccount(Activity act, IDispatcherCb cb) {
            cb.onFinished(1, null);
        }

        // Lifecycle hooks; a channel overrides those its SDK needs.
        public void onCreate(Activity act) {
        }

        public void onResume(Activity act, IDispatcherCb cb) {
        }

        public void onPause(Activity act) {
        }

        public void onStop(Activity act) {
        }

        public void onRestart(Activity act) {
        }

        public void onNewIntent(Activity act, Intent intent) {
        }

        public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        }

        public void onDestroy(Activity act) {
        }
    }
}
