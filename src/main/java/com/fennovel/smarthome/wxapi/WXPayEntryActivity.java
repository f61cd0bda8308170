package com.fennovel.smarthome.wxapi;

import android.os.Bundle;

import com.fennovel.smarthome.MainApplication;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.lanreto.frame.T;

/**
 * 微信支付结果的入口（微信回调 <包名>.wxapi.WXPayEntryActivity）：把结果发给商城页，
 * 事件 "weixinpay"："0" 成功，"1" 失败，"2" 取消；处理完即关闭
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 微信的结果码 0 / -1 / -2
            T.evenbus().post("weixinpay", String.valueOf(-baseResp.errCode));
        }
    }
}
