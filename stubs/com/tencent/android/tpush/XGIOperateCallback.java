// Push SDK stand-in (replacement of the push SDK's operation callback): the result of one push operation.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
