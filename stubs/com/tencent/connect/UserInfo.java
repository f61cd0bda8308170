// Stand-in for the QQ open SDK's (open_sdk jar) UserInfo: the profile of the signed-in QQ account whose openid the token holds.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (Tencent.signedIn != null && Tencent.signedIn.optString("openid").equals(mToken.openId)) {
            listener.onComplete(Tencent.signedIn);
        } else {
            listener.onError(new UiError("not signed in"));
        }
    }
}
