/*
 * Stand-in for the channel's sign-in and billing SDK (com.solnevio.sdk), which no registry serves.
 */
package com.solnevio.sdk.listener;

import com.solnevio.sdk.bean.UserBean;

public interface LoginListener {
    void onSuccess(UserBean user);

    void onFailure();

    void onCancel();
}
