// Stand-in for the QQ open SDK's (open_sdk jar) IUiListener: the answer of a login or profile request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
