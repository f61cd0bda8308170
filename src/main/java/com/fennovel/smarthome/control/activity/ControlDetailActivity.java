/*
 * Shows one device found by its IMEI in two panes, device info and car info, switched by tab taps
 * or a horizontal swipe. onCreate requests the device detail, and response stores it in mEntity
 * and fills the views through showData. Text rows open an edit screen for a result, and
 * onActivityResult writes the returned "modify_result" into the matching label. Brand, series and
 * model picks arrive through result() on the event bus. When a model pick completes all three,
 * save sends them, and a successful save reloads the detail. Removing the device asks for
 * confirmation, unbinds it, posts events on the bus and finishes.
 */
package com.fennovel.smarthome.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.control.R;
import com.fennovel.smarthome.control.entitys.ControlSelectInfoEntitys;
import com.fennovel.smarthome.frame.activity.DeviceShareActivity;
import com.fennovel.smarthome.frame.activity.TuqiangIconSelectActivity;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Res;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.DevicesEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.SelectCarInfoEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.common.utils.LogUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * X position taken at ACTION_DOWN and compared with the X at ACTION_UP to detect a swipe.
     */
    private float preMoveDistance = 0;

    private TextView deviceName;          //设备名称
    private TextView deviceImei;          //imei号
    private TextView deviceType;          //设备型号
    private TextView tvDevice;
    private TextView tvCar;
    private View lineDevice;
    private View lineCar;
    private View layoutDevice;
    private View layoutCar;
    private FrameLayout flBrand;
    private FrameLayout flCars;
    private FrameLayout flType;
    private FrameLayout flCarNum;
    private FrameLayout flOwnerName;
    private FrameLayout flOwnerTel;
    private TextView tvBrand;
    private TextView tvCars;
    private TextView tvType;
    private TextView tvCarNum;
    private TextView tvOwnerName;
    private TextView tvOwnerTel;
    private ImageView mLogo;
    private ImageView mLogoBg;
    private Button mShareBT;

    /**
     * Stays null until the first successful detail response. show() ignores clicks until then.
     */
    private DevicesEntity mEntity;

    /**
     * Minimum horizontal travel, in the same units as MotionEvent.getX(), for a touch to count as
     * a swipe.
     */
    private float mDistance = 20;
    private String mIcon;
    private String mImei;
    private String mAllIcons;

    /**
     * Replaced by mEntity in showData. save and unbind take the IMEI from this object, not from
     * mImei.
     */
    private DevicesEntity mDevice = new DevicesEntity();

    /**
     * Pending brand, series and model picks. result() overwrites them as picks arrive, and save
     * reads all three.
     */
    private SelectCarInfoEntity mTempPinpai;
    private SelectCarInfoEntity mTempChexi;
    private SelectCarInfoEntity mTempChekuang;

    private Api mApiService;

    /**
     * Device id from the detail response. It is passed to the icon picker as "id_key".
     */
    private String KnapsackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_activity_detail_layout);
        // IMEI from the caller. It is used for the first fetch, the icon images and every intent
        // below.
        mImei = getIntent().getStringExtra("imei");
        mIcon = getIntent().getStringExtra("icon");
        mIcon = getIntent().getStringExtra("icon");
        initViews();
        // The swipe detector sits on the window's decor view, so it sees only touches that reach
        // that view.
        getWindow().getDecorView().setOnTouchListener(this);
        mApiService = Api.getInstance();
        // The reply is handled in response(), which fills mEntity.
        getDetailDevice(mImei);
    }


    private void initViews() {
        tvDevice = (TextView) findViewById(R.id.tvDevice);
        mLogo = (ImageView) findViewById(R.id.tuqiang_iv_logo);
        mLogoBg = (ImageView) findViewById(R.id.tuqiang_iv_bg);
        tvCar = (TextView) findViewById(R.id.tvCar);
        lineDevice = findViewById(R.id.lineDevice);
        lineCar = findViewById(R.id.lineCar);
        tvDevice.setOnClickListener(this);
        tvCar.setOnClickListener(this);
        layoutDevice = findViewById(R.id.layoutDevice);
        layoutCar = findViewById(R.id.layoutCar);
        deviceImei = (TextView) findViewById(R.id.deviceImei);
        deviceType = (TextView) findViewById(R.id.deviceType);
        mShareBT = (Button) findViewById(R.id.btn_share_device);
//汽车属性
        tvBrand = (TextView) findViewById(R.id.tvBrand);
        tvCars = (TextView) findViewById(R.id.tvCars);
        tvType = (TextView) findViewById(R.id.tvType);
        tvCarNum = (TextView) findViewById(R.id.tvCarNum);
        tvOwnerName = (TextView) findViewById(R.id.tvOwnerName);
        tvOwnerTel = (TextView) findViewById(R.id.tvOwnerTel);
        deviceName = (TextView) findViewById(R.id.deviceName);
        // The background comes from a local drawable chosen by Res.getDrawableID. The foreground
        // is loaded by Glide from Global.ICON_HOST plus "icon_" + mIcon + ".png" (for example,
        // mIcon "3" loads ICON_HOST + "icon_3.png"), with the default head icon shown if the load
        // fails.
        mLogoBg.setImageResource(Res.getDrawableID(mIcon, mImei));
        Glide.with(this)
                .load(Global.ICON_HOST + "icon_" + mIcon + ".png")
                .error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon)
                .into(mLogo);
    }

    private void showData() {
        // A null or empty name falls back to the IMEI, and the same text goes to both deviceType
        // and deviceName.
        deviceType.setText((mEntity.getName() != null && !mEntity.getName().equals("")) ? mEntity.getName() : mEntity.getImei());
        deviceName.setText((mEntity.getName() != null && !mEntity.getName().equals("")) ? mEntity.getName() : mEntity.getImei());
        deviceImei.setText("IMEI号:" + mEntity.getImei());
        tvBrand.setText(mEntity.getMasterName());
        tvCars.setText(mEntity.getSerialName());
        tvType.setText(mEntity.getCarTypeName());
        tvCarNum.setText(mEntity.getVehicleNumber());
        tvOwnerName.setText(mEntity.getDriverName());
        tvOwnerTel.setText(mEntity.getPhone());
        // After each load, the brand and series picks are reset and the model pick is rebuilt from
        // the saved car, so all three pending picks match the server.
        resetCarPicks();
        mTempChekuang = new SelectCarInfoEntity();
        mTempChekuang.carTypeNo = mEntity.getCarTypeNo();
        mTempChekuang.carTypeName = mEntity.getCarTypeName();
        // The share button is shown only when isMaster equals "0". Nothing in this screen hides it
        // again.
        if ((mEntity.getIsMaster() != null && !mEntity.getIsMaster().isEmpty()) && (mEntity.getIsMaster().equals("0"))) {
            mShareBT.setVisibility(View.VISIBLE);
        }
        mDevice = mEntity;
        // The icon from the server replaces the one passed in the intent, and the icon picker
        // receives this value.
        mIcon = mEntity.getIcon();
        KnapsackId = mEntity.getId();
        mAllIcons = mEntity.getAllIcon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches the one used in show(), and only the label is updated. show()
        // later reads the label text, so the edited value is what the next edit screen receives.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            deviceType.setText(vModifyContent);
            deviceName.setText(vModifyContent);
        } else if (requestCode == 49 && resultCode == Activity.RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            tvOwnerTel.setText(vModifyContent);
        } else if (requestCode == 38 && resultCode == Activity.RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            tvOwnerName.setText(vModifyContent);
        } else if (requestCode == 39 && resultCode == Activity.RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            tvCarNum.setText(vModifyContent);
        } else if (requestCode == 40 && resultCode == Activity.RESULT_OK) {
            // The icon result reloads both images the same way initViews does. It stores the new
            // icon for later picks and posts it under "select_icon".
            String vModifyContent = data.getStringExtra("modify_result");
            mLogoBg.setImageResource(Res.getDrawableID(vModifyContent, mImei));
            Glide.with(this)
                    .load(Global.ICON_HOST + "icon_" + vModifyContent + ".png")
                    .error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon)
                    .into(mLogo);
            mIcon = vModifyContent;
            com.lanreto.frame.T.evenbus().post("select_icon", vModifyContent);
        }
    }

    @Override
    public void onClick(View view) {

        // Tab taps call the same pane switchers as swipes.
        if (view.getId() == R.id.tvDevice) {
            setCurrentDevice();
        } else if (view.getId() == R.id.tvCar) {
            setCurrentCar();
        }
    }

    private void setCurrentCar() {
        lineDevice.setVisibility(View.INVISIBLE);
        lineCar.setVisibility(View.VISIBLE);
        tvDevice.setTextColor(getResources().getColor(R.color.frame_common_font_gray));
        tvCar.setTextColor(getResources().getColor(R.color.frame_color_29b473));
        layoutCar.setVisibility(View.VISIBLE);
        layoutDevice.setVisibility(View.INVISIBLE);
    }

    private void setCurrentDevice() {
        lineDevice.setVisibility(View.VISIBLE);
        lineCar.setVisibility(View.INVISIBLE);
        tvDevice.setTextColor(getResources().getColor(R.color.frame_color_29b473));
        tvCar.setTextColor(getResources().getColor(R.color.frame_common_font_gray));
        layoutCar.setVisibility(View.GONE);
        layoutDevice.setVisibility(View.VISIBLE);
    }


    /**
     * Sets the brand and series picks back to the saved car, dropping any pick the user left.
     */
    private void resetCarPicks() {
        mTempPinpai = new SelectCarInfoEntity();
        mTempPinpai.carTypeNo = mEntity.getMasterNo();
        mTempPinpai.carTypeName = mEntity.getMasterName();
        mTempChexi = new SelectCarInfoEntity();
        mTempChexi.carTypeNo = mEntity.getSerialNo();
        mTempChexi.carTypeName = mEntity.getSerialName();
    }

    /**
     * Click handler for the rows and buttons declared in the layout. Clicks are ignored until
     * mEntity is loaded, because the shared intent reads its id before the branch is chosen.
     */
    public void show(View pView) {
        if (mEntity == null) {
            return;
        }
        int vId = pView.getId();
        // The shared intent carries the IMEI and the device id. Only the text-edit branches launch
        // it.
        Intent vIntent = new Intent(this, ControlEditActivity.class);
        vIntent.putExtra("imei", mImei);
        vIntent.putExtra("id_key", mEntity.getId());
        if (vId == R.id.fl_modify_device_name) {
            vIntent.putExtra("devicename", deviceName.getText().toString());
            vIntent.putExtra("tuqiang_flag", 23);
            startActivityForResult(vIntent, 23);
        } else if (vId == R.id.btn_delete_device) {
            showDialog();
        } else if (vId == R.id.fl_device_terminal) {
            // The icon picker needs both the list of icons and the current icon; if either is null
            // or empty, a toast is shown instead.
            if (TextUtils.isEmpty(mAllIcons) || TextUtils.isEmpty(mIcon)) {
                showToast("暂无设备图标");
                return;
            }
            Intent intent = new Intent(this, TuqiangIconSelectActivity.class);
            intent.putExtra("icons", mAllIcons);
            intent.putExtra("icon", mIcon);
            intent.putExtra("imei", mImei);
            intent.putExtra("id_key", KnapsackId);
            startActivityForResult(intent, 40);
        } else if (vId == R.id.flBrand) {
            // result() accepts a brand pick only when its tag is "control_select_pingpai".
            startActivity(ControlPinpaiInfoSelectActivity.class);
        } else if (vId == R.id.flCars) {
            // Only a master name that is exactly "" goes back to the brand picker. A null name
            // fails the check and opens the series list for getMasterNo().
            if (mEntity.getMasterName() != null && mEntity.getMasterName().equals("")) {
                //请先选品牌
                startActivity(ControlPinpaiInfoSelectActivity.class);
            } else {
                // Resetting first means an earlier pick from an abandoned flow is not saved
                // together with this series; the brand comes from the saved car.
                resetCarPicks();
                Intent chexiIntent = new Intent(ControlDetailActivity.this, ControlChexiInfoSelectActivity.class);
                chexiIntent.putExtra("no", mEntity.getMasterNo());
                chexiIntent.putExtra("cartype", "control_select_chexi");
                startActivity(chexiIntent);
            }
        } else if (vId == R.id.flType) {
            if (mEntity.getMasterName() != null && mEntity.getMasterName().equals("")) {
                //请先选品牌
                startActivity(ControlPinpaiInfoSelectActivity.class);
            } else {
                // With no saved series, the flow starts at the series level under the brand.
                // Otherwise it jumps straight to the model list of the saved series.
                if (mEntity.getSerialName() != null && mEntity.getSerialName().equals("")) {
                    Intent chekuangIntent = new Intent(ControlDetailActivity.this, ControlChexiInfoSelectActivity.class);
                    chekuangIntent.putExtra("no", mEntity.getMasterNo());
                    chekuangIntent.putExtra("cartype", "control_select_chexi");
                    startActivity(chekuangIntent);
                } else {
                    resetCarPicks();
                    Intent chekuangIntent = new Intent(ControlDetailActivity.this, ControlChexiInfoSelectActivity.class);
                    chekuangIntent.putExtra("no", mEntity.getSerialNo());
                    chekuangIntent.putExtra("cartype", "control_select_chekuang");
                    startActivity(chekuangIntent);
                }
            }
        } else if (vId == R.id.flCarNum) {
            vIntent.putExtra("vehicleNumber", tvCarNum.getText().toString());
            vIntent.putExtra("tuqiang_flag", 39);
            startActivityForResult(vIntent, 39);
        } else if (vId == R.id.flOwnerName) {
            vIntent.putExtra("devicename", tvOwnerName.getText().toString());
            vIntent.putExtra("tuqiang_flag", 38);
            startActivityForResult(vIntent, 38);
        } else if (vId == R.id.flOwnerTel) {
            vIntent.putExtra("phone", tvOwnerTel.getText().toString());
            vIntent.putExtra("tuqiang_flag", 49);
            startActivityForResult(vIntent, 49);
        } else if (vId == R.id.btn_share_device) {
            Intent intent = new Intent(this, DeviceShareActivity.class);
            intent.putExtra("imei", mImei);
            intent.putExtra("devicename", deviceName.getText().toString());
            intent.putExtra("icon", mIcon);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void result(EventBusModel<ControlSelectInfoEntitys> entity) {
        // The tag check filters out other EventBusModel events on the bus, and instanceof guards
        // the cast of data.
        if (entity.tag.equals("select_cat_info") && (entity.data instanceof ControlSelectInfoEntitys)) {
            ControlSelectInfoEntitys car = entity.data;
            if (car.tag.equals("control_select_pingpai")) {
                mTempPinpai = car.content;
            } else if (car.tag.equals("control_select_chexi")) {
                mTempChexi = car.content;
            } else if (car.tag.equals("control_select_chekuang")) {
                mTempChekuang = car.content;
                // A save runs only after a model is chosen. The brand and series may come from
                // earlier picks or from the loaded device. A null carTypeName counts as blank.
                if (null != mTempPinpai && null != mTempPinpai.carTypeName && !mTempPinpai.carTypeName.trim().equals("")
                        && null != mTempChexi && null != mTempChexi.carTypeName && !mTempChexi.carTypeName.trim().equals("")
                        && null != mTempChekuang && null != mTempChekuang.carTypeName && !mTempChekuang.carTypeName.trim().equals("")) {
                    // For example, after picking only a new model, the brand and series still hold
                    // the saved car's values from resetCarPicks, so the save sends the saved brand
                    // and series with the new model number.
                    save(mDevice.getImei(), mTempPinpai.carTypeNo, mTempChexi.carTypeNo, mTempChekuang.carTypeNo);
                }
            }
        }
    }

    @Request(tag = "save_carinfo")
    public void save(String imei, String masterNo, String serialNo, String carTypeNo) {
        showProgressDialog("请稍等,正在提交...");
        Api.getInstance().saveCarInfo(imei, masterNo, serialNo, carTypeNo);
    }

    @Response(tag = "save_carinfo")
    public void saveResult(EventBusModel<PackageModel<String>> model) {
        closeProgressDialog();
        if (model.status != 1) {
            showToast("未获取到信息，请检查网络！");
            LogUtil.e(model.json);
            return;
        }
        // A successful save fetches the detail again, which refreshes the labels and resets the
        // pending picks through showData.
        if (model.getModel().code == 0) {
            showToast("修改成功");
            getDetailDevice(mDevice.getImei());
        } else {
            showToast(RetCode.getCodeMsg(this, model.getModel().code));
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preMoveDistance = motionEvent.getX();
                break;
            case MotionEvent.ACTION_UP:
                // For example, a touch down at x=100 and up at x=130 gives 30 > 20, which is a
                // right swipe to the device pane. A touch from x=130 to x=100 goes to the car
                // pane, and travel of 20 or less changes nothing.
                if (motionEvent.getX() - preMoveDistance > mDistance) {
                    //向右滑动，显示设备
                    setCurrentDevice();
                } else if (preMoveDistance - motionEvent.getX() > mDistance) {
                    //向左滑动，显示车辆
                    setCurrentCar();
                }
                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    @Request(tag = "getDetailDevice")
    public void getDetailDevice(String imei) {
        showProgressDialog("请稍等,正在获取数据...");
        mApiService.getDetailDevice(imei);
    }

    @Response(tag = "getDetailDevice")
    public void response(EventBusModel<PackageModel<DevicesEntity>> model) {
        // Every outcome closes the dialog opened in getDetailDevice, so the dialog never stays up
        // after a reply.
        closeProgressDialog();
        if (model.status != 1) {
            showToast("未获取到信息，请检查网络！");
            LogUtil.e(model.json);
            return;
        }
        if (model.getModel().code == 0) {
            mEntity = model.getModel().getResult();
            showData();
        } else {
            showToast(RetCode.getCodeMsg(this, model.getModel().code));
        }
    }


    private void showDialog() {
        CommonDialog vCommonDialog = new CommonDialog(this);
        vCommonDialog.createDialog()
                .showDialog()
                .setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onPositiveButtonClick() {
                        // Only the positive button unbinds. The negative button just dismisses the
                        // dialog.
                        unBindKnapsackDevice();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }).setTextTitle("确定移除设备?");
    }

    @Request(tag = "unBindKnapsackDevice")
    private void unBindKnapsackDevice() {
        showProgressDialog("请稍后...");
        mApiService.unbindDevice(mDevice.getImei());
    }

    @Response(tag = "unBindKnapsackDevice")
    public void onKnapsackUndindResult(EventBusModel<PackageModel<String>> dateModel) {
        // A status other than 1 shows the localized "version_operation_failed" text and keeps the
        // screen open.
        if (dateModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        int vCode = dateModel.getModel().code;
        if (vCode == 0) {
            closeProgressDialog();
            showToast(dateModel.getModel().message);
            // On success, an event tagged "Device has been deleted" is posted before finishing,
            // then "close_controlmain" is posted after finish() so receivers can close their
            // screens too.
            com.lanreto.frame.T.evenbus().post("Device has been deleted", "0");
            finish();
            com.lanreto.frame.T.evenbus().post("close_controlmain", "close_controlmain");
        } else {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, dateModel.getModel().code));
        }
    }
}
