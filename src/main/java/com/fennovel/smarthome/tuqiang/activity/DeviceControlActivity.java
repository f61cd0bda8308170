/*
 * Runs the control screen for one tracked device. It reads the device's identity, status and
 * position from the launching intent, then asks the server which remote commands the device
 * supports. From that reply it shows or hides the command buttons and sets the lock icon, the
 * voltage and the device icon. Each server call is a method tagged with @Request, and its reply
 * goes to the method with the same @Response tag instead of being returned. After a command
 * succeeds, mHandler asks for the status again three times so the new device state shows up.
 */
package com.fennovel.smarthome.tuqiang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yzyscreenadaptive.ViewUtil;
import com.fennovel.map.MyLatLng;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.MapAppUtils;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.DirectiveStatus;
import com.fennovel.smarthome.frame.entity.MapAppEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.tuqiang.R;
import com.fennovel.smarthome.tuqiang.adapter.NavigationAppAdapter;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;
import com.lanreto.frame.router.ActivityRouter;

import java.util.List;

/**
 * 详情页面
 */
public class DeviceControlActivity extends BaseActivity implements View.OnClickListener {

    private NavigationView mNavigationView;
    //头部UI
    private ImageView mIvLockStatus;//车机的锁定状态
    private TextView mTvDeviceStatus;//设备在线的状态
    private ImageView mIvDeviceIcon;//设备的图标
    private TextView mTvVoltage;//显示设备的电压
    /**
     * Captured in initView, before any reply can shrink the view to the refresh-icon size, so that
     * a later non-empty reading can restore the layout size.
     */
    private int mVoltageWidth;//电压控件布局中的宽度
    private int mVoltageHeight;//电压控件布局中的高度
    /**
     * The Rb text views are the tappable command labels; the matching layouts below are what
     * reSetDirectiveStatus shows or hides.
     */
    private TextView mRbFindCar;
    private TextView mRbSetFortify;
    private TextView mRbUnSetFortify;
    private TextView mRbCuteDown;
    private View mRbFindCarLayout;
    private View mRbSetFortifyLayout;
    private View mRbUnSetFortifyLayout;
    private View mRbCuteDownLayout;
    private View mView;

    private AlertDialog mDialog;//为了获取第三方地图的时的dialog
    private ListView mListView;

    private Api mApi;
    /**
     * Server flag for "show this button"; reSetDirectiveStatus compares each show field and the
     * fortify status against it.
     */
    private final String DIRECTIVEBUTTONSHOW = "1";//首页指令按钮显示
    //对应的状态
    private String mIcon = "other";
    /**
     * Device state code from the intent: "0" offline, "1" still, "2" or "3" online. Any other
     * value leaves the status text as the layout had it.
     */
    private String mStatus;

    private String mTitle;
    private String tripFlag;
    private String mName;
    private MyLatLng mMyLatLng;
    /**
     * Holds the command buttons; this code only ever makes it visible, once any command is flagged
     * to show, and never hides it again.
     */
    private View mCommandGroup;
    //指令名称与指令类型
    private final String SETDEFENCE = "设防";
    private final String CANCELDEFENCE = "撤防";
    private final String INTERRUPTOILANDELEC = "断油电";
    private final String RECOVERYOILANDELECT = "恢复油电";
    private final String POWERVALUE = "获取电压";
    private final String FINDCAR = "寻车";
    private final String TYPE_SETDEFENCE = "setDefence";
    private final String TYPE_CANCELDEFENCE = "cancelDefence";
    private final String TYPE_INTERRUPTOILANDELECT = "interruptOilAndElect";
    private final String TYPE_RECOVERYOILANDELECT = "recoveryOilAndElect";
    private final String TYPE_FINDCAR = "findCar";
    private final String TYPE_POWERVALUE = "powerValue";
    /**
     * Base for device icon URLs; loadCarIcon appends a file name built from mIcon and the online
     * state.
     */
    public static String ICON_HOST = "http://cdn-icons.example/";
    private String mImei = "";
    /**
     * Last oil-and-electricity state from the server. "1" makes the button offer recovery, and
     * anything else offers cut-off; sendCommand reads it to pick the command.
     */
    private String mOilEleStatus = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    getDirectiveStatus(mImei);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only forwarded to the track screen.
     */
    private String mSpeed = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuqiang_activity_device_control);
        // initView must run first, because getIntentValue uses mNavigationView, which initView
        // finds.
        initView();
        getIntentValue();//获取传递的值并且初始化对应的UI
        // mApi must exist before getDirectiveStatus calls it on the next lines.
        mApi = Api.getInstance();
        // Closed by onDirectiveStatusResult when the status reply arrives.
        showProgressDialog("请稍后...");
        getDirectiveStatus(mImei);
    }

    /**
     * 初始化获取Intent传递过来的值，并且初始化UI
     */
    private void getIntentValue() {
        // getExtras() is dereferenced directly, so the screen must be started with extras;
        // individual keys may still be absent and leave these fields null.
        mIcon = getIntent().getExtras().getString("icon");
        mStatus = getIntent().getExtras().getString("Status");
        mTitle = getIntent().getExtras().getString("videoorphototitle");
        mImei = getIntent().getStringExtra("imei");
        mSpeed = getIntent().getStringExtra("speed");
        // The right navigation button opens the details screen through onClick.
        mNavigationView.getRightButton().setOnClickListener(this);

        tripFlag = getIntent().getStringExtra("tripflag");
        mName = getIntent().getStringExtra("devicename");

        // Missing extras default to 0, which the fence button treats as having no position.
        float longitude = getIntent().getFloatExtra("lng", 0f);
        float latitude = getIntent().getFloatExtra("lat", 0f);
        // MyLatLng takes latitude first, then longitude.
        mMyLatLng = new MyLatLng(latitude, longitude);
        mNavigationView.setTitleText(mName);


        mCommandGroup = findViewById(R.id.command_group);

    }

    /**
     * 初始化View的方法
     */
    private void initView() {
        mNavigationView = findViewById(R.id.nav_bar);
        TextView tvStatus = findViewById(R.id.tv_status);
        TextView tvValue = findViewById(R.id.device_title_value);
        mTvDeviceStatus = findViewById(R.id.device_control_status);
        mIvLockStatus = findViewById(R.id.device_lock_status);
        mIvDeviceIcon = findViewById(R.id.device_menu_item_icon);
        mTvVoltage = findViewById(R.id.device_data_value);
        // Reads the size from the layout XML before reSetDirectiveStatus may resize the view.
        mVoltageWidth = mTvVoltage.getLayoutParams().width;
        mVoltageHeight = mTvVoltage.getLayoutParams().height;
        TextView tvDictate = findViewById(R.id.tv_zilin);
        TextView tvNavigation = findViewById(R.id.tv_nav);
        TextView tvTrace = findViewById(R.id.tv_trace);
        TextView tvWarn = findViewById(R.id.tv_warn);
        TextView tvTrack = findViewById(R.id.tv_track);
        TextView tvFence = findViewById(R.id.tv_fence);
        mRbSetFortify = findViewById(R.id.device_control_rb_set);
        mRbUnSetFortify = findViewById(R.id.device_control_rb_unset);
        mRbCuteDown = findViewById(R.id.device_control_rb_cutedwon);
        mRbFindCar = findViewById(R.id.device_control_rb_findcar);
        mRbSetFortifyLayout = findViewById(R.id.device_control_rb_set_layout);
        mRbUnSetFortifyLayout = findViewById(R.id.device_control_rb_unset_layout);
        mRbCuteDownLayout = findViewById(R.id.device_control_rb_cutedwon_layout);
        mRbFindCarLayout = findViewById(R.id.device_control_rb_findcar_layout);
        mView = findViewById(R.id.ll_power);


        tvStatus.setText("当前状态：");
        tvValue.setText("当前电压：");
        tvWarn.setText("告警");
        tvDictate.setText("指令");
        tvNavigation.setText("导航");
        tvTrace.setText("轨迹");
        tvTrack.setText("追踪");
        tvFence.setText("围栏");
        // The cut-down label is left to reSetDirectiveStatus, because its text depends on the
        // oil-and-electricity state.
        mRbSetFortify.setText(SETDEFENCE);
        mRbFindCar.setText(FINDCAR);
        mRbUnSetFortify.setText(CANCELDEFENCE);

    }

    /**
     * 获取设备的那些指令可用设备是否在线锁关 等的状态
     */
    @Request(tag = "getDirective")
    public void getDirectiveStatus(String imei) {
        // Only fires the request; the reply arrives in onDirectiveStatusResult through the
        // getDirective tag.
        mApi.getDirectiveStatus(imei);
    }

    @Response(tag = "getDirective")
    public void onDirectiveStatusResult(EventBusModel<PackageModel<DirectiveStatus>> pModel) {
        // Closed first, so the dialog goes away on success and on both failure paths.
        closeProgressDialog();
        // Status 1 is the only state treated as a server reply. Within it, code 0 is success, and
        // any other code is shown through RetCode's message lookup.
        if (pModel.status == 1) {
            int vCode = pModel.getModel().code;
            if (vCode == 0) {
                PackageModel<DirectiveStatus> vModel = pModel.getModel();
                DirectiveStatus vDirectiveStatus = vModel.getResult();
                reSetDirectiveStatus(vDirectiveStatus);
            } else {
                showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    /**
     * 初始化顶部显示的内容
     *
     * @param pDirectiveStatus 指令的对象
     */
    @SuppressLint("NewApi")
    private void reSetDirectiveStatus(DirectiveStatus pDirectiveStatus) {
        // A null result leaves every view as it was.
        if (pDirectiveStatus != null) {
            String vFindCarShow = pDirectiveStatus.getFindCarShow();//寻车
            String vOilEleShow = pDirectiveStatus.getOilEleShow();//油电
            String vSetFortifyShow = pDirectiveStatus.getSetFortifyShow();//设防
            String vCancelFortifyShow = pDirectiveStatus.getCancelFortifyShow();// 撤防
            mOilEleStatus = pDirectiveStatus.getOilEleStatus();
            String vFortifyStatus = pDirectiveStatus.getFortifyStatus();//车机锁的状态
            String vMcUseScrope = pDirectiveStatus.getMcUseScrope();
            //返回来的电压值设置
            String vPowerValue = pDirectiveStatus.getPowerValue();

            // Each show flag equal to "1" shows its button, while any other value, null or empty
            // hides it. One visible button is enough to reveal the whole group.
            if (!TextUtils.isEmpty(vFindCarShow) && DIRECTIVEBUTTONSHOW.equals(vFindCarShow)) {
                mRbFindCarLayout.setVisibility(View.VISIBLE);
                mCommandGroup.setVisibility(View.VISIBLE);

            } else {
                mRbFindCarLayout.setVisibility(View.GONE);
            }

            // The status text comes from the intent, not from this reply, so it does not change on
            // later refreshes.
            if ("0".equals(mStatus)) {
                mTvDeviceStatus.setText("离线");
            } else if ("1".equals(mStatus)) {
                mTvDeviceStatus.setText("静止");
            } else if ("2".equals(mStatus) || "3".equals(mStatus)) {
                mTvDeviceStatus.setText("在线");
            }
            if (!TextUtils.isEmpty(vOilEleShow) && DIRECTIVEBUTTONSHOW.equals(vOilEleShow)) {
                mCommandGroup.setVisibility(View.VISIBLE);
                mRbCuteDownLayout.setVisibility(View.VISIBLE);
                // Example: an oil-and-electricity status of "1" labels the button as recovery;
                // "0", null or empty labels it as cut-off.
                if (!TextUtils.isEmpty(mOilEleStatus) && "1".equals(mOilEleStatus)) {
                    mRbCuteDown.setText(RECOVERYOILANDELECT);
                } else {
                    mRbCuteDown.setText(INTERRUPTOILANDELEC);
                }
            } else {
                mRbCuteDownLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(vSetFortifyShow) && DIRECTIVEBUTTONSHOW.equals(vSetFortifyShow)) {
                mCommandGroup.setVisibility(View.VISIBLE);
                mRbSetFortifyLayout.setVisibility(View.VISIBLE);
            } else {
                mRbSetFortifyLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(vCancelFortifyShow) && DIRECTIVEBUTTONSHOW.equals(vCancelFortifyShow)) {
                mCommandGroup.setVisibility(View.VISIBLE);
                mRbUnSetFortifyLayout.setVisibility(View.VISIBLE);
            } else {
                mRbUnSetFortifyLayout.setVisibility(View.GONE);
            }

            //车机的锁的状态的处理
            if (!TextUtils.isEmpty(vFortifyStatus) && DIRECTIVEBUTTONSHOW.equals(vFortifyStatus)) {
                mIvLockStatus.setImageResource(R.drawable.frame_suoguan_new);
            } else {
                mIvLockStatus.setImageResource(R.drawable.frame_suokai_new);
            }

            // A null voltage leaves the voltage view untouched. An empty one replaces the text
            // with a refresh icon, and showVoltage depends on that empty text.
            if (vPowerValue != null) {
                //如果为空，则显示刷新的简化图片
                if (TextUtils.isEmpty(vPowerValue)) {
                    mTvVoltage.setText("");
                    Drawable vDrawable = getResources().getDrawable(R.drawable.frame_offline_map_refresh);
                    mTvVoltage.setBackground(vDrawable);
                    // Shrinks the view to the icon size through ViewUtil, with 1080 by 1920 passed
                    // as the reference screen.
                    ViewUtil.getInstance(this,1080,1920).setLayoutParams(mTvVoltage,50,50,0,0,0,0);
                } else {
                    // Example: "12.5" shows as 12.5V, and because the text is not empty,
                    // showVoltage will not send another request.
                    mTvVoltage.setText(vPowerValue + "V");
                    // Clears the refresh icon and its size, which a past empty reading may have
                    // set on this reused view.
                    mTvVoltage.setBackground(null);
                    ViewGroup.LayoutParams vParams = mTvVoltage.getLayoutParams();
                    vParams.width = mVoltageWidth;
                    vParams.height = mVoltageHeight;
                    mTvVoltage.setLayoutParams(vParams);
                }
            }

            // The icon is reloaded on every status reply, so it follows mStatus, which is fixed
            // from the intent.
            loadCarIcon(vMcUseScrope);
        }
    }

    /**
     * 按设备状态加载设备图标
     *
     * @param pMcUseScrope 设备使用范围（未使用）
     */
    private void loadCarIcon(String pMcUseScrope) {
        // No icon key or a null mStatus means no image is loaded. Example: icon "car" with status
        // "0" loads ICON_HOST + console_car_offline_3.png, and any other status uses online.
        if (mIcon != null && !mIcon.isEmpty()) {
            StringBuffer vSrc = new StringBuffer(ICON_HOST);
            if (mStatus != null) {
                if (mStatus.equals("0")) {
                    vSrc.append("console_").append(mIcon).append("_").append("offline").append("_3.png");
                } else {
                    vSrc.append("console_").append(mIcon).append("_").append("online").append("_3.png");
                }
                Glide.with(this).load(vSrc.toString()).into(mIvDeviceIcon);
            }

        }

    }

    /**
     * 发送对应的命令 提供点击事件的调用
     *
     * @param pView
     */
    public void sendCommand(View pView) {
        // Click handler for the four command labels; the view id picks the type and name that are
        // sent.
        int commandId = pView.getId();
        if (commandId == R.id.device_control_rb_set) {//设防
            sendInstruction(mImei, TYPE_SETDEFENCE, SETDEFENCE);
        } else if (commandId == R.id.device_control_rb_unset) {//撤防
            sendInstruction(mImei, TYPE_CANCELDEFENCE, CANCELDEFENCE);
        } else if (commandId == R.id.device_control_rb_cutedwon) {//恢复断油电指令
            // With no known oil-and-electricity state, nothing is sent, since the direction can't
            // be chosen.
            if (!TextUtils.isEmpty(mOilEleStatus)) {

                if ("1".equals(mOilEleStatus)) {
                    sendInstruction(mImei, TYPE_RECOVERYOILANDELECT, RECOVERYOILANDELECT);
                } else {
                    sendInstruction(mImei, TYPE_INTERRUPTOILANDELECT, INTERRUPTOILANDELEC);
                }
            }
        } else if (commandId == R.id.device_control_rb_findcar) {
            sendInstruction(mImei, TYPE_FINDCAR, FINDCAR);
        }
    }

    @Request(tag = "sendInstruction")
    public void sendInstruction(String imei, String insType, String insName) {
        // Closed in onInstructionResult.
        showProgressDialog("发送指令中,请稍后...");
        mApi.sendInstruction(imei, insType, insName);

    }

    @Response(tag = "sendInstruction")
    public void onInstructionResult(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (pModel.status == 1) {
            int vCode = pModel.getModel().code;
            if (vCode == 0) {
                // The server message is shown for any code, but only code 0 starts the status
                // refresh.
                showToast(pModel.getModel().message);
                responseCommand();
            } else {
                showToast(pModel.getModel().message);
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    /**
     * 立即以及两秒、四秒后分别刷新指令状态
     */
    private void responseCommand(){
        // Three status requests at 0, 2000 and 4000 ms, so a state change that reaches the server
        // late still shows up; each reply runs reSetDirectiveStatus again.
        mHandler.sendEmptyMessage(0);
        mHandler.sendEmptyMessageDelayed(0,2000);
        mHandler.sendEmptyMessageDelayed(0,4000);
    }

    /**
     * 处理指令、导航、轨迹、告警、追踪、围栏的点击
     *
     * @param pView view
     */
    public void show(View pView) {
        int vId = pView.getId();
        if (vId == R.id.tv_zilin) {

            Intent vIntent = new Intent(this, DirectiveActivity.class);
            vIntent.putExtra("imei", mImei);
            vIntent.putExtra("videoorphototitle", mTitle);
            startActivity(vIntent);
        } else if (vId == R.id.tv_nav) {
            // Refuses to navigate when there is no target or when the target equals the user's own
            // location. && binds tighter than ||, so the last two comparisons form one condition.
            if (mMyLatLng == null || mMyLatLng.mLatLng == null || mMyLatLng.latitude == Global.getUserLocation().latitude && mMyLatLng.longitude == Global.getUserLocation().longitude) {
                showToast("暂无终点位置坐标！");
            } else {
                showNavigationListview();
            }
        } else if (vId == R.id.tv_trace) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("imei", mImei);
                bundle.putString("icon", mIcon);
                bundle.putString("tripflag", tripFlag);
                bundle.putString("devicename", mName);
                // Targets are named by string, so any exception from the router is shown as a
                // component-not-found toast.
                ActivityRouter.startActivity(activity, "com.fennovel.smarthome.mapui.MapDevicePointActivity", bundle);
            } catch (Exception e) {
                showToast("未检测到组件！");
            }
        } else if (vId == R.id.tv_warn) {
            Bundle vBundle = new Bundle();
            vBundle.putString("imei", mImei);
            try {
                ActivityRouter.startActivity(this,"com.fennovel.smarthome.activity.DeviceAlarmActivity",vBundle);
            } catch (Exception e) {
                showToast("未检测到组件!");
            }
        } else if (vId == R.id.tv_track) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("imei", mImei);
                bundle.putString("icon", mIcon);
                bundle.putString("devicename", mName);
                bundle.putString("devicestatus", mStatus);
                bundle.putString("speed", mSpeed);
                ActivityRouter.startActivity(activity, "com.fennovel.smarthome.mapui.MapTrackActivity", bundle);
            } catch (Exception e) {
                showToast("未检测到组件！");
            }
        } else if (vId == R.id.tv_fence) {
            // The fence screen opens only when at least one coordinate is non-zero, which skips
            // the 0,0 default from missing extras.
            if (mMyLatLng.latitude != 0 || mMyLatLng.longitude != 0) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", mImei);
                    bundle.putString("userId", SharedPre.getInstance(this).getUserID());
                    bundle.putString("icon", mIcon);
                    bundle.putFloat("lng", mMyLatLng.longitude);
                    bundle.putFloat("lat", mMyLatLng.latitude);
                    ActivityRouter.startActivity(activity, "com.fennovel.smarthome.mapui.MapFenceDetailsActivity", bundle);
                } catch (Exception e) {
                    showToast("未检测到组件！");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right navigation button is registered with this listener, in getIntentValue.
        Intent vIntent = new Intent(this, TuqiangDetailsActivity.class);
        vIntent.putExtra("imei", mImei);
        startActivity(vIntent);
    }

    /**
     * 显示导航列表
     */
    private void showNavigationListview() {
        LayoutInflater vInflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) vInflater.inflate(R.layout.tuqiang_map_picker_layout, null);
        TextView vTextView = (TextView) layout.findViewById(R.id.device_navigation_list_title);
        vTextView.setText("地图选择");
        mListView = (ListView) layout.findViewById(R.id.lv_map_list);
        //第三方地图的导航存放数据的list
        NavigationAppAdapter vAdapter = new NavigationAppAdapter(this);
        final MapAppUtils utils = new MapAppUtils(this);
        // Lists the map apps MapAppUtils reports; each entry's id, not its list position, picks
        // the launch method.
        final List<MapAppEntity> vList = utils.getMapDatas();
        vAdapter.setData(vList);
        mListView.setAdapter(vAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int mapId = vList.get(position).id;
                // Ids 0, 2 and 3 use this converted point, while id 1 uses mMyLatLng as stored.
                MyLatLng vMyLatlng = mMyLatLng.convertBaiduToGPS(mMyLatLng);
                switch (mapId) {
                    case 0://Google地图
                        utils.goToGoogleMapNavigation(vMyLatlng.mLatLng.longitude, vMyLatlng.mLatLng.latitude);
                        break;
                    case 1://百度地图
                        utils.goToBaiduMapNavigation(mMyLatLng.mLatLng.longitude, mMyLatLng.mLatLng.latitude, "", "导航");
                        break;
                    case 2://高德地图
                        // Coordinates are passed as strings, latitude first.
                        utils.goToGaodeMapNavigation("智能家族", "", vMyLatlng.mLatLng.latitude + "", vMyLatlng.mLatLng.longitude + "", "1", "2");
                        break;
                    case 3://腾讯地图
                        // Id 3 also needs a start point, taken from Global.mMyLocation.
                        utils.goToTenXunMapNavigation(Global.mMyLocation.mLatLng.latitude, Global.mMyLocation.mLatLng.longitude, vMyLatlng.mLatLng.latitude, vMyLatlng.mLatLng.longitude);
                        break;
                }
                // The dialog closes after any item, including an unknown id that launches nothing.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        // A new dialog is built on each tap and shown only when at least one map app was found;
        // otherwise a toast explains why.
        mDialog = new AlertDialog.Builder(this).create();
        if (vList.size() > 0) {
            mDialog.show();
        } else {
            showToast("未检测到本机的第三方地图应用！");
        }
        mDialog.getWindow().setContentView(layout);
        mDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * 点击显示到电压的值
     */
    public void showVoltage(View pView) {
        // Empty text means the refresh icon is showing, so a tap asks the device for its voltage;
        // a displayed value makes the tap do nothing.
        String vVoltage = mTvVoltage.getText().toString();
        if (vVoltage.isEmpty()) {
            getVoltage();

        }

    }

    /**
     * 获取当前的电压的方法
     */
    @Request(tag = "getVoltage")
    public void getVoltage() {
        showProgressDialog("请稍后");
        // Uses the same API call as the commands, but under the getVoltage tag, so the reply goes
        // to onVoltageResult instead of onInstructionResult.
        mApi.sendInstruction(mImei, TYPE_POWERVALUE, POWERVALUE);
    }

    @Response(tag = "getVoltage")
    public void onVoltageResult(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (pModel.status == 1) {
            int vCode = pModel.getModel().code;
            if (vCode == 0) {
                PackageModel<String> vModel = pModel.getModel();
                showToast(vModel.message);
                // On success, the status is fetched once so the new voltage arrives through
                // reSetDirectiveStatus; unlike commands, there are no delayed repeats.
                getDirectiveStatus(mImei);
            } else {
                showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }

    }
}
