// Stand-in for the QQ open SDK's (open_sdk jar) Tencent: no QQ client here; login answers at once from the
// account a test signs in (signedIn), else cancelled ("not signed in").
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    /** QQ's login reply for the account signed in on the phone (openid, access_token, expires_in, nickname, figureurl_qq_2); null: none. */
    public static JSONObject signedIn;
    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (signedIn == null) {
            listener.onCancel();
        } else {
            listener.onComplete(signedIn);
        }
        return 0;
    }

    public void setOpenId(String openId) {
        mToken.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** login has already answered: nothing comes back through the activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
