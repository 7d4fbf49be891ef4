/*
 * Stand-in for the channel's sign-in and billing SDK (com.solnevio.sdk), which no registry serves
 * and whose service can't be had here. Sign-in takes the account that the system property
 * pjsdk.account gives as "uid,name,token" (what a user would type into the SDK's login screen);
 * with none it reports a cancel. Billing always answers unpaid; only a test's own call to setPaid
 * makes it answer paid.
 */
package com.solnevio.sdk;

import android.app.Activity;
import android.util.Log;

import com.solnevio.sdk.bean.UserBean;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.listener.LogoutListener;
import com.solnevio.sdk.listener.PayListener;

public class PJSDK {

    public static final String TAG = "PJSDK";

    private static boolean sInitialized;
    private static boolean sPaid;
    private static LogoutListener sLogoutListener;

    public static void initialize(Activity act, int appId, String appKey, boolean debug) {
        sInitialized = true;
        Log.d(TAG, "initialize appId=" + appId + " appKey=" + appKey + " debug=" + debug);
    }

    public static void setLogoutListener(LogoutListener listener) {
        sLogoutListener = listener;
    }

    public static void doLogin(LoginListener listener) {
        String account = System.getProperty("pjsdk.account", "");
        String[] fields = account.split(",");
        if (!sInitialized) {
            Log.d(TAG, "doLogin before initialize");
            listener.onFailure();
        } else if (fields.length < 3) {
            listener.onCancel();
        } else {
            listener.onSuccess(new UserBean(fields[0], fields[1], fields[2]));
        }
    }

    /**
     * The user logging out inside the SDK's own screens.
     */
    public static void logout() {
        Log.d(TAG, "logout");
        if (sLogoutListener != null) {
            sLogoutListener.onLogout();
        }
    }

    public static void doPay(String productName, float amount, String payInfo, String orderId, PayListener listener) {
        Log.d(TAG, "doPay productName=" + productName + " amount=" + amount + " payInfo=" + payInfo
                + " orderId=" + orderId + " paid=" + sPaid);
        if (sPaid) {
            listener.onPaySuccess();
        } else {
            listener.onPayFailure();
        }
    }

    /**
     * For tests only: whether doPay answers paid.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void showFloatingView() {
        Log.d(TAG, "floating view shown=true");
    }

    public static void hideFloatingView() {
        Log.d(TAG, "floating view shown=false");
    }

    public static void destroy() {
        sInitialized = false;
        Log.d(TAG, "destroy");
    }
}
