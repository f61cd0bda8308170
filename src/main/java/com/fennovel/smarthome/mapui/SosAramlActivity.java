/*
 * Shows the SOS alarm page and, when its SOS text is tapped, opens SosAramlSettingActivity,
 * passing along the imei extra this activity was started with.
 */
package com.fennovel.smarthome.mapui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseActivity;

/**
 * sos报警页，点击进入sos报警设置
 */
public class SosAramlActivity extends BaseActivity implements View.OnClickListener {

    TextView sos_txt;
    private String mImei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_sos_alarm_layout);
        initView();
        initData();
        initEvent();
    }


    private void initData() {
        // Read during onCreate before initEvent attaches the click listener, so a tap always sees
        // the loaded value.
        mImei = getIntent().getStringExtra("imei");
    }


    private void initEvent() {
        sos_txt.setOnClickListener(this);
    }

    private void initView() {
        sos_txt = (TextView) findViewById(R.id.sos_txt);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sos_txt) {
            Intent vIntent = new Intent(this,SosAramlSettingActivity.class);
            // The imei is forwarded unchanged; it is null if the launching intent carried none.
            vIntent.putExtra("imei",mImei);
            startActivity(vIntent);
        }

    }


}
