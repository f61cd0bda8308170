package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.lanreto.frame.T;

/**
 * 商城入口：首页广告（url）或设备流量充值（sim），交给带 JS 支付桥的 SecondMallActivity 打开
 */
public class MallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        String sim = getIntent().getStringExtra("sim");
        if (sim != null) {
            url = UrlHelper.getMallUrl(T.http().getSecondHostStatus()) + SharedPre.getInstance(this).getToken() + "&sim=" + sim;
        }
        Intent intent = new Intent(this, SecondMallActivity.class);
        intent.putExtra("mallurl", url);
        intent.putExtra("hideBackHomeBut_next", getIntent().getBooleanExtra("hideBackHomeBut", false));
        startActivity(intent);
        finish();
    }
}
