package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.lanreto.frame.T;

/**
 * 账单：订单页面（带登录令牌）交给 SecondMallActivity 打开，未付的订单在页面里付款
 */
public class BillActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("账单");
        intent.setClass(this, SecondMallActivity.class);
        intent.putExtra("mallurl", UrlHelper.getBIllUrl(T.http().getSecondHostStatus()) + SharedPre.getInstance(this).getToken());
        intent.putExtra("hideBackHomeBut_next", !getIntent().getBooleanExtra("show_back_home", true));
        startActivity(intent);
        finish();
    }
}
