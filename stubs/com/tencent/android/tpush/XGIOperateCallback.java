/*
 * Stand-in for the push service's Android SDK (com.tencent.android.tpush), which no registry
 * serves: the answer to a registration call.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
