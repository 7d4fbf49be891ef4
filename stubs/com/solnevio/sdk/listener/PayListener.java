/*
 * Stand-in for the channel's sign-in and billing SDK (com.solnevio.sdk), which no registry serves.
 */
package com.solnevio.sdk.listener;

public interface PayListener {
    void onPaySuccess();

    void onPayFailure();

    void onPayCancel();
}
