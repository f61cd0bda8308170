/*
 * Receives WeChat SDK callbacks: onCreate passes the launching intent to the API object held by
 * MainApplication, and that API calls back onReq or onResp on this activity. onResp turns the
 * result into event-bus posts on T.evenbus(). A denial or cancel posts "fail" with "0", and a
 * successful login posts "success" with the authorization code. The activity then finishes.
 */
package com.fennovel.smarthome.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.fennovel.smarthome.MainApplication;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.lanreto.frame.T;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    /**
     * Brings the app's launch activity to the front and does not read the message.
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    /**
     * A null message, a missing media object or any media type other than WXAppExtendObject shows
     * nothing.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            showToast(obj.extInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("00000000000000  =  ", "code = onCreate");
        MainApplication.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The denied and cancelled cases have no break. For a share response (type 2) control
        // continues into ERR_OK after posting "fail", finds no login type there, and reaches the
        // finish() below. Any other type finishes and returns here.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.w("00000000000000  =  ", "code = 登录失败");
                T.evenbus().post("fail", "0");
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                } else {
                    finish();
                    return;
                }
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到微信返回的code
                        String code = ((SendAuth.Resp) baseResp).code;
                        Log.w("00000000000000  =  ", "code received");
                        T.evenbus().post("success", code);
                        break;
                    default:
                        break;
                }
                break;
        }
        // Error codes not listed above also arrive here, so the activity closes without posting
        // anything.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
