/*
 * Connects the channel API's single-SDK hooks to PJSDK. init sets up the SDK with the configured
 * app id and key and listens for logouts the SDK starts itself. Login and purchase outcomes are
 * passed back as result codes through the dispatcher callback, and lifecycle calls show, hide or
 * destroy the SDK's floating view and the SDK itself. init has to run before login or buy, because
 * PJSDK is initialized only there. Failure and cancel are reported with the same code: 4 for login
 * and 11 for buy.
 */
package prj.chameleon.solnevio;

import android.app.Activity;

import com.ijunhai.sdk.common.util.Log;
import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.bean.UserBean;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.listener.LogoutListener;
import com.solnevio.sdk.listener.PayListener;

import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.channelapi.UserInfo;

public class SolnevioChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    public void init(final Activity act, boolean isLandscape, final IDispatcherCb cb) {
        Log.d("solnevio init");
        // Integer.parseInt throws NumberFormatException if config.appID is not a decimal integer,
        // and in that case cb is never called.
        PJSDK.initialize(act, Integer.parseInt(config.appID), config.appKey, true);
        // Success is reported as soon as initialize returns, before the logout listener is
        // registered.
        cb.onFinished(0, null);

        PJSDK.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogout() {
                Log.d("solnevio onLogout");
                // Uses the inherited accountActionListener field, so a logout started by the SDK
                // reaches whatever listener the base class holds at that moment.
                accountActionListener.onAccountLogout();
            }
        });
    }

    @Override
    public void login(final Activity act, final IDispatcherCb cb, IAccountActionListener accountActionListener) {
        Log.d("solnevio login");
        super.login(act, cb, accountActionListener);
        PJSDK.doLogin(new LoginListener() {
            @Override
            public void onSuccess(UserBean user) {
                Log.d("solnevio login success");
                // Each successful login replaces any earlier UserInfo with a new one, and the SDK
                // token becomes the session id in the login JSON.
                userInfo = new UserInfo();
                userInfo.uid = user.getUid();
                userInfo.name = user.getUserName();
                userInfo.sessionID = user.getToken();

                JSONObject jsonObject = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mGameChannelId, false, "");
                cb.onFinished(0, jsonObject);
                Log.d("userInfo = " + userInfo);
            }

            @Override
            public void onFailure() {
                Log.d("solnevio login fail");
                cb.onFinished(4, null);
            }

            @Override
            public void onCancel() {
                Log.d("solnevio login cancel");
                cb.onFinished(4, null);
            }
        });
    }

    @Override
    public void logout(final Activity act, final IDispatcherCb cb) {
        Log.d("solnevio logout");
        // Reports 22 without calling PJSDK; logouts started by the SDK arrive instead through the
        // listener set in init.
        cb.onFinished(22, null);
    }

    @Override
    public void charge(final Activity act, final String orderId, final String roleId, final String roleName,
                       final String serverId, final String currencyName, final String payInfo,
                       final int rate, final int realPayMoney, final boolean allowUserChange, String notifyUrl, final IDispatcherCb cb) {
        // A recharge is routed through buy with the currency name as the product name, an empty
        // product id and a count of 1.
        buy(act, orderId, roleId, roleName,
                serverId, currencyName, "", payInfo,
                1, realPayMoney, notifyUrl, cb);
    }


    /**
     * Float division keeps fractions: a realPayMoney of 1999 becomes 19.99 and 50 becomes 0.5.
     */
    @Override
    public void buy(final Activity act, final String orderId, final String roleId, final String roleName,
                    final String serverId, final String productName, final String productID, final String payInfo,
                    final int productCount, final int realPayMoney, final String notifyUrl, final IDispatcherCb cb) {
        // amount is given in cents, the SDK expects yuan
        PJSDK.doPay(productName, realPayMoney / 100f, payInfo, orderId, new PayListener() {
            @Override
            public void onPaySuccess() {
                Log.d("solnevio buy success");
                cb.onFinished(0, null);
            }

            @Override
            public void onPayFailure() {
                Log.d("solnevio buy fail");
                cb.onFinished(11, null);
            }

            @Override
            public void onPayCancel() {
                Log.d("solnevio buy cancel");
                cb.onFinished(11, null);
            }
        });
    }

    @Override
    public void exit(final Activity act, final IDispatcherCb cb) {
        Log.d("solnevio exit");
        // Reports 26 straight away without calling PJSDK.
        cb.onFinished(26, null);
    }

    @Override
    public void onResume(Activity act, IDispatcherCb cb) {
        super.onResume(act, cb);
        // The floating view is shown on every resume and hidden on every pause, so it is visible
        // only while the activity is in the foreground.
        PJSDK.showFloatingView();
    }
    @Override
    public void onPause(Activity act) {
        super.onPause(act);
        PJSDK.hideFloatingView();
    }

    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
        // The SDK is released after the base class finishes its own teardown.
        PJSDK.destroy();
    }
}
