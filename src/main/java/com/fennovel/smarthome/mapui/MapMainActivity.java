package com.fennovel.smarthome.mapui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.DevicesEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.MapControlView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.mapui.view.MapWindowInfoView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;
import com.lanreto.frame.router.ActivityRouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.List;

/**
 * 设备地图主页：设备位置（每10秒刷新）、信息窗、地图控件，以及按设备类型的各功能入口
 */
public class MapMainActivity extends BaseActivity implements OnGetAddressCallback,
        MapControlView.ChangeLocationCallback, MapControlView.LocationCallback, MapControlView.PanoramaCallback {

    private Map mMap;
    private MapControlView mMapControlView;
    private MapWindowInfoView mInfoView;
    private NavigationView mNavigationView;
    private MyMarker mMarker;
    private DevicesEntity mDevice;
    /**
     * 设备的百度坐标，设备没有定位时为 null
     */
    private MyLatLng mLatLng;
    private String mImei, mDeviceName, mDeviceType, mMcType;
    private String mAddress = "";
    /**
     * 地图显示的是设备位置（device）还是手机位置（phone）
     */
    private String mPositionType = "device";
    private Handler mHandler = new Handler();
    private Runnable mRefresh = this::getDeviceLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_activity_main);
        mImei = getIntent().getStringExtra("imei");
        mDeviceName = getIntent().getStringExtra("devicename");
        mDeviceType = getIntent().getStringExtra("deviceType");
        mMcType = getIntent().getStringExtra("mcType");
        mDevice = (DevicesEntity) getIntent().getSerializableExtra("device");

        mNavigationView = findViewById(R.id.nav_bar);
        mNavigationView.setTitleText(mDeviceName);
        mNavigationView.getRightButton().setOnClickListener(this::show);
        // 各功能入口的tag列出可用的设备类型（温度为型号CT12），没有tag的入口所有设备都有
        ViewGroup vEntries = findViewById(R.id.ll_entries);
        for (int i = 0; i < vEntries.getChildCount(); i++) {
            String vTag = (String) vEntries.getChildAt(i).getTag();
            boolean vShow = vTag == null || Arrays.asList(vTag.split(",")).contains(mDeviceType) || vTag.equals(mMcType);
            vEntries.getChildAt(i).setVisibility(vShow ? View.VISIBLE : View.GONE);
        }

        mMap = new Map();
        mMap.getMap(this, findViewById(R.id.map_view), savedInstanceState);
        mMapControlView = findViewById(R.id.map_control_view);
        mMapControlView.setMap(mMap);
        mMapControlView.setChangeLocationCallback(this);
        mMapControlView.setLocationCallback(this);
        mMapControlView.setPanoramaCallback(this);
        mInfoView = new MapWindowInfoView(this);
        showDevice();
        getDeviceLocation();

        // 中控设备还没有车辆信息时先填写（关闭填写框也会关闭本页）
        if ("console".equals(mDeviceType) && TextUtils.isEmpty(mDevice.getMasterNo())) {
            Bundle vBundle = new Bundle();
            vBundle.putString("imei", mImei);
            open("com.fennovel.smarthome.control.activity.ControlDeviceInfoActivity", vBundle);
        }
    }

    @Request(tag = "getDeviceLocation")
    public void getDeviceLocation() {
        Api.getInstance().getDeviceLocation(mImei);
    }

    @Response(tag = "getDeviceLocation")
    public void onDeviceLocationResult(EventBusModel<PackageModel<List<DevicesEntity>>> pModel) {
        if (pModel.status == 1 && pModel.getModel().code == 0 && pModel.getModel().getResult() != null
                && !pModel.getModel().getResult().isEmpty()) {
            mDevice = pModel.getModel().getResult().get(0);
            showDevice();
        }
        mHandler.postDelayed(mRefresh, 10000);
    }

    /**
     * 标记、信息窗移到设备的位置；设备上报的是GPS坐标，转成百度坐标显示
     */
    private void showDevice() {
        mInfoView.fillContentViewDate(mDevice, mAddress, mDeviceType, mDevice.getSpeed() + "km/h");
        MyLatLng vLatLng = mDevice.getMyLatLng();
        if (vLatLng == null) {
            mMapControlView.setHint("设备暂无定位信息");
            mMapControlView.showHint();
            return;
        }
        mMapControlView.hideHint();
        mLatLng = vLatLng.gpsConversion(vLatLng);
        if (mMarker == null) {
            mMarker = mMap.addMarker(new MyMarkerOptions().position(mLatLng).icon(null));
            mMap.location(mLatLng, 16);
        } else {
            mMarker.setPosition(mLatLng);
            if ("device".equals(mPositionType)) {
                mMap.location(mLatLng);
            }
        }
        mMap.showWindowInfo(mLatLng, mInfoView, -60);
        Map.getAddress(this, mLatLng, this);
    }

    @Override
    public void onGetAddress(String pAddress) {
        mAddress = pAddress;
        mInfoView.refreshAddress(pAddress);
    }

    /**
     * 地图显示的位置：设备或手机的位置，可能为 null
     */
    private MyLatLng center() {
        return "phone".equals(mPositionType) ? Global.getUserLocation() : mLatLng;
    }

    @Override
    public void switchMyLocation() {
        mPositionType = "phone";
        mMap.location(center());
    }

    @Override
    public void switchDeviceLocation() {
        mPositionType = "device";
        mMap.location(center());
    }

    @Override
    public void location() {
        mMap.location(center());
    }

    @Override
    public void openPanorama() {
        show(mMapControlView.getPanoramaControl());
        mMapControlView.getPanoramaControl().setChecked(false);
    }

    @Override
    public void closePanorama() {
    }

    /**
     * 功能入口：按类名打开（各界面在各自的模块中），带上设备的信息，各界面取其所需
     */
    public void show(View pView) {
        int vId = pView.getId();
        MyLatLng vCenter = center();
        Bundle vBundle = new Bundle();
        vBundle.putString("imei", mImei);
        vBundle.putString("icon", mDevice.getIcon());
        vBundle.putString("devicename", mDeviceName);
        vBundle.putString("deviceType", mDeviceType);
        vBundle.putString("tripflag", mDevice.getTripFlag());
        vBundle.putString("devicestatus", mDevice.getStatus());
        vBundle.putString("Status", mDevice.getStatus());
        vBundle.putString("speed", mDevice.getSpeed());
        vBundle.putString("cameraFlag", mDevice.getCameraFlag());
        vBundle.putString("userId", SharedPre.getInstance(this).getUserID());
        vBundle.putString("position_type", mPositionType);
        vBundle.putFloat("lng", vCenter == null ? 0 : vCenter.longitude);
        vBundle.putFloat("lat", vCenter == null ? 0 : vCenter.latitude);
        String vName;
        if (vId == R.id.right_button) {
            vName = getDetailsActivity();
        } else if (vId == R.id.tv_trace) {
            vName = "com.fennovel.smarthome.mapui.MapDevicePointActivity";
        } else if (vId == R.id.tv_track) {
            // 车载设备有速度，个人设备（手表、书包、学生卡）只有在线与离线
            boolean vCar = Arrays.asList("tuqiang", "console", "rearview", "smartCamera").contains(mDeviceType);
            vName = vCar ? "com.fennovel.smarthome.mapui.MapTrackActivity" : "com.fennovel.smarthome.mapui.MapTrackSecondActivity";
        } else if (vId == R.id.tv_fence) {
            vName = "com.fennovel.smarthome.mapui.MapFenceDetailsActivity";
        } else if (vId == R.id.id_panorama) {
            vBundle.putFloat("lag", vBundle.getFloat("lat"));
            vName = "com.fennovel.smarthome.mapui.MapPanoramaActivity";
        } else if (vId == R.id.tv_control) {
            vBundle.putString("videoorphototitle", "指令");
            vName = "com.fennovel.smarthome.tuqiang.activity.DeviceControlActivity";
        } else if (vId == R.id.tv_temperature) {
            vName = "com.fennovel.smarthome.mapui.TemperatureRecordActivity";
        } else if (vId == R.id.tv_sos) {
            vName = "com.fennovel.smarthome.mapui.SosAramlActivity";
        } else if (vId == R.id.tv_photo || vId == R.id.tv_video) {
            vBundle.putString("videoorphoto", vId == R.id.tv_photo ? "2" : "3");
            vBundle.putString("videoorphototitle", ((TextView) pView).getText().toString());
            vName = "com.fennovel.smarthome.media.activity.MediaPhotographActivity";
        } else if (vId == R.id.tv_live) {
            vBundle.putString("uuid", mDevice.getUuid());
            vBundle.putString("camer_flag", mDevice.getCameraFlag());
            vName = "com.fennovel.smarthome.media.activity.MediaRealTimeActivity";
        } else if (vId == R.id.tv_sync) {
            vName = "com.fennovel.smarthome.media.activity.MediaSyncActivity";
        } else if (vId == R.id.tv_album) {
            vBundle.putString("mediaType", "media_all");
            vName = "com.fennovel.smarthome.media.activity.MediaActivity";
        } else if (vId == R.id.tv_network) {
            // 短信开关网络的说明按型号给出
            vBundle.putString("phone", mDevice.getPhone());
            vBundle.putString("deviceType", mDevice.getMcType());
            vName = "com.fennovel.smarthome.elderly.activity.ElderlyNetworkSettingActivity";
        } else if (vId == R.id.tv_health) {
            vName = "com.fennovel.smarthome.elderly.activity.ElderlyUserFileActivity";
        } else if (vId == R.id.tv_fee) {
            vName = "com.fennovel.smarthome.beibao.activity.KnapsackFeeActivity";
        } else if (vId == R.id.tv_record) {
            vName = "com.fennovel.smarthome.media.activity.MediaRecordActivity";
        } else if (vId == R.id.tv_attendance) {
            vName = "com.fennovel.smarthome.modes.studentcard.activity.AttendanceActivity";
        } else {
            vName = "com.fennovel.smarthome.mapui.OfflineMapActivity";
        }
        open(vName, vBundle);
    }

    /**
     * 各类设备的详情页
     */
    private String getDetailsActivity() {
        switch (mDeviceType) {
            case "knapsack":
                return "com.fennovel.smarthome.beibao.activity.KnapsackDetailsActivity";
            case "phone":
                return "com.fennovel.smarthome.elderly.activity.ElderlyMoreActivity";
            case "rearview":
                return "com.fennovel.smarthome.mirror.activity.MirrorDetailsActivity";
            case "smartCamera":
                return "com.fennovel.smarthome.tachograph.activity.TachographDetailsActivity";
            case "console":
                return "com.fennovel.smarthome.control.activity.ControlDetailActivity";
            case "studentCard":
                return "com.fennovel.smarthome.modes.studentcard.activity.StudentCardDetailsActivity";
            default:
                return "com.fennovel.smarthome.tuqiang.activity.TuqiangDetailsActivity";
        }
    }

    private void open(String pClassName, Bundle pBundle) {
        try {
            ActivityRouter.startActivity(this, pClassName, pBundle);
        } catch (Exception e) {
            showToast("未检测到组件！");
        }
    }

    /**
     * 设备被删除、中控未填车辆信息就关闭时退出；设备改名时改标题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(EventBusModel pModel) {
        if ("Device has been deleted".equals(pModel.tag) || "close_controlmain".equals(pModel.tag)) {
            finish();
        } else if ("editTitle".equals(pModel.tag)) {
            mDeviceName = (String) pModel.event;
            mNavigationView.setTitleText(mDeviceName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRefresh);
        mMap.onDestroy();
        super.onDestroy();
    }
}
