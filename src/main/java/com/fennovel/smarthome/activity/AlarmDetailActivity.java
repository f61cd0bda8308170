package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.entity.AlarmsEntity;
import com.fennovel.smarthome.frame.entity.AttendanceEntity;

/**
 * 告警详情：一条告警（type "alarm"，AlarmsEntity）或考勤（type "attendance"，AttendanceEntity），
 * 由 action_alarm 传入；显示设备、告警名、时间、地址，并在地图上标出位置
 */
public class AlarmDetailActivity extends BaseActivity {
    private Map mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);
        mMap = new Map();
        mMap.getMap(this, findViewById(R.id.map_view), savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if ("attendance".equals(extras.getString("type"))) {
            AttendanceEntity a = (AttendanceEntity) extras.getSerializable("action_alarm");
            show(a.getDeviceName() + "(" + a.getImei() + ")", a.getAlarmName(), a.getAlarmTime(), a.getAddr(), a.getLat(), a.getLng());
        } else {
            AlarmsEntity a = (AlarmsEntity) extras.getSerializable("action_alarm");
            show(a.getDeviceName() + "(" + a.getImei() + ")", a.getAlarmName(), a.getAlarmTime(), a.getAddr(), a.getLat(), a.getLng());
        }
    }

    private void show(String device, String name, String time, String addr, String lat, String lng) {
        ((TextView) findViewById(R.id.alarm_detail_info)).setText(device + "\n" + name + "\n" + time + (TextUtils.isEmpty(addr) ? "" : "\n" + addr));
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            MyLatLng point = new MyLatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            mMap.addMarker(new MyMarkerOptions().position(point).icon(new MyBitmapDescriptor(R.drawable.frame_device_alert_icon)));
            mMap.location(point, 16);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        mMap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMap.onDestroy();
        super.onDestroy();
    }
}
