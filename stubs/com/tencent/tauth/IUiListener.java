// Stand-in for the QQ open SDK (share and sign-in; not served, the maker's SDK).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
