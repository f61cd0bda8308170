/*
 * Lets the user create or edit a phone-call/SMS alarm rule: its alarm types, up to two receiving
 * numbers, the call and SMS switches and the linked devices. onCreate fills the form from intent
 * extras and registers this instance as a static listener on three picker screens, which push
 * values back through setPhone, saveType, saveTypeName and saveDeviceName. The save button checks
 * the form. It then creates a new rule, or, when an alarm id exists, runs a conflict check and
 * updates only after that passes or the user confirms an overwrite. Each network call is a
 * @Request method whose result reaches the @Response method with the same tag.
 */
package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.NetUtil;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.PhoMsgAlaTypeEntity;
import com.fennovel.smarthome.frame.entity.UserEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

/**
 * 电话/短信 创建/修改 页面
 */
public class PhoMsgSetupActivity extends BaseActivity implements View.OnClickListener, PhoMsgSetPhoneActivity.PhoneListener, PhoMsgSetTypeActivity.CheckTypeListener, PhoMsgAddDeviceActivity.CheckDeviceListener {

    Button submitBut;
    FrameLayout alarmTypeLay;
    FrameLayout addDeviceLay;
    FrameLayout firstPhoneLay;
    FrameLayout secondPhoneLay;
    TextView firstPhoneText;
    TextView secondPhoneText;
    TextView alarmTypeName;
    CheckBox msgStatus;
    CheckBox phoneStatus;
    TextView deviceName;
    /**
     * Device identifiers sent with create, check and update. They come from the intent, from the
     * stored single-device value, or from the device picker through saveDeviceName.
     */
    String imeis;
    /**
     * Numbers captured by the save click and kept in fields, so that the check-bind response and
     * its dialog can pass the same values to updateAlarm later.
     */
    String firstPhoneSave;
    String secondPhoneSave;
    String alarmTypes;
    /**
     * A non-empty value puts the page in edit mode: saving goes through the check-bind call and an
     * update instead of a create.
     */
    String phomsgVsAlarmId;
    /**
     * Holds the string "true" or "false", set from the switch on each save click.
     */
    String smsStatus;
    String callStatus;
    FrameLayout viewMsgAlarm;
    FrameLayout viewTelAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phomsg_setup_alarm);
        // Restores the values written by onSaveInstanceState. The intent is read afterwards, so
        // the alarm id is then replaced by the intent's extra. Types and imeis are replaced only
        // when their extras are non-empty.
        if (savedInstanceState != null) {
            alarmTypes = savedInstanceState.getString("alarmTypes");
            phomsgVsAlarmId = savedInstanceState.getString("vsAlarmId");
            imeis = savedInstanceState.getString("imeis");
        }

        alarmTypeLay = (FrameLayout) findViewById(R.id.phomsg_alarm_type_layout);
        firstPhoneLay = (FrameLayout) findViewById(R.id.phomsg_alarm_phone_one_layout);
        secondPhoneLay = (FrameLayout) findViewById(R.id.phomsg_alarm_phone_two_layout);
        addDeviceLay = (FrameLayout) findViewById(R.id.phomsg_alarm_setting_add_device);
        firstPhoneText = (TextView) findViewById(R.id.phomsg_alarm_phone_one);
        secondPhoneText = (TextView) findViewById(R.id.phomsg_alarm_phone_two);
        alarmTypeName = (TextView) findViewById(R.id.phomsg_alarm_select_types);
        deviceName = (TextView) findViewById(R.id.phomsg_device_name_tv);
        submitBut = (Button) findViewById(R.id.phomsg_alarm_save_button);
        msgStatus = (CheckBox) findViewById(R.id.msg_alarm_switch);
        phoneStatus = (CheckBox) findViewById(R.id.phone_alarm_switch);
        viewMsgAlarm = (FrameLayout) findViewById(R.id.viewMsgAlarm);
        viewTelAlarm = (FrameLayout) findViewById(R.id.viewTelAlarm);

        submitBut.setOnClickListener(this);
        alarmTypeLay.setOnClickListener(this);
        firstPhoneLay.setOnClickListener(this);
        secondPhoneLay.setOnClickListener(this);
        addDeviceLay.setOnClickListener(this);
        viewMsgAlarm.setOnClickListener(this);
        viewTelAlarm.setOnClickListener(this);

        // Registered before onClick can open any picker, so the picker callbacks below update this
        // instance's fields and views.
        PhoMsgSetPhoneActivity.setPhoneListener(this);
        PhoMsgSetTypeActivity.setTypeListener(this);
        PhoMsgAddDeviceActivity.setDeviceListener(this);

        Intent intent = getIntent();
        if (intent != null) {

            // Read without a null or empty check. A missing extra leaves the id null, which the
            // save click treats as create mode.
            phomsgVsAlarmId = intent.getStringExtra("phomsg_vsAlarmId");

            String PhomsgAlarmTypes = intent.getStringExtra("phomsg_alarmTypes");
            String PhomsgAlarmTypesName = intent.getStringExtra("phomsg_alarmTypesNames");
            String PhomsgPhoneNumone = intent.getStringExtra("phomsg_phoneNumone");
            String PhomsgPhoneNumtwo = intent.getStringExtra("phomsg_phoneNumtwo");
            String PhomsgCallStatus = intent.getStringExtra("phomsg_callStatus");
            String PhomsgSmsStatus = intent.getStringExtra("phomsg_smsStatus");
            String PhomsgImeis = intent.getStringExtra("phomsg_imeis");
            String PhomsgDeviceNames = intent.getStringExtra("phomsg_deviceNames");
            // Only the exact string "true" checks a switch. Any other value leaves the switch as
            // the layout set it.
            if (PhomsgCallStatus != null && !PhomsgCallStatus.equals("")) {
                if (PhomsgCallStatus.equals("true")) {
                    phoneStatus.setChecked(true);
                }
            }

            if (PhomsgSmsStatus != null && !PhomsgSmsStatus.equals("")) {
                if (PhomsgSmsStatus.equals("true")) {
                    msgStatus.setChecked(true);
                }
            }

            if (PhomsgPhoneNumone != null && !PhomsgPhoneNumone.equals("")) {
                firstPhoneText.setText(PhomsgPhoneNumone);
            } else {
                // With no first number passed in, the user profile is fetched, and responseInfo
                // puts the account into the first number field.
                getPhoneNumber();
            }

            if (PhomsgPhoneNumtwo != null && !PhomsgPhoneNumtwo.equals("")) {
                secondPhoneText.setText(PhomsgPhoneNumtwo);
            }

            if (PhomsgAlarmTypes != null && !PhomsgAlarmTypes.equals("")) {
                alarmTypes = PhomsgAlarmTypes;
            }

            if (PhomsgAlarmTypesName != null && !PhomsgAlarmTypesName.equals("")) {
                alarmTypeName.setText(PhomsgAlarmTypesName);
            }

            if (PhomsgImeis != null && !PhomsgImeis.equals("")) {
                imeis = PhomsgImeis;
            }

            if (PhomsgDeviceNames != null && !PhomsgDeviceNames.equals("")) {

                // Names are split on the ideographic comma. For example, "Lamp、Door、Gate" gives
                // three items and shows the first name followed by a count of 3. A single name is
                // shown alone.
                String[] deviceNames = PhomsgDeviceNames.split("、");

                if (deviceNames.length > 1) {
                    deviceName.setText("已关联 " + stringLength(deviceNames[0]) + "等 " + deviceNames.length + "个设备");
                } else if (deviceNames.length == 1) {
                    deviceName.setText("已关联 " + stringLength(deviceNames[0]));
                }
            } else {
                // Fallback when no device names were passed. It applies only when the id extra is
                // present but empty and an imeis extra is non-empty. The stored value is split on
                // "-": part 0 is shown as the name and part 1 replaces imeis. This needs at least
                // two parts.
                String deviceDates = SharedPre.getInstance(this).getOneDeviceDate();
                if (phomsgVsAlarmId != null && phomsgVsAlarmId.equals("")) {
                    if (PhomsgImeis != null && !PhomsgImeis.equals("") && !deviceDates.equals("")) {
                        String[] deviceDate = deviceDates.split("-");
                        if (deviceDate.length > 1) {
                            imeis = deviceDate[1];
                            deviceName.setText("已关联 " + stringLength(deviceDate[0]));
                        }
                    }
                }
            }
        }

        msgStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (phoneStatus.isChecked() && isChecked) {
                }
            }
        });

        phoneStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (msgStatus.isChecked() && isChecked) {
                }
            }
        });

    }

    /**
     * Shortens a display name to its first 8 characters plus "...". For example, "LivingRoomLamp"
     * becomes "LivingRo...", while names of 8 characters or fewer come back unchanged.
     */
    public String stringLength(String tempString) {
        if (tempString.length() > 8) {
            tempString = tempString.substring(0, 8) + "...";
        }
        return tempString;
    }


    @Request(tag="pho_msg_update_alarm")
    private void updateAlarm(String vsAlarmId, String types, String phoneOne, String phoneTwo, String isCall, String isMsg) {
        if(!NetUtil.isNetworkAvailable(this)){
            showToast("未检测到您的网络连接！");
            return ;
        } else {
            showProgressDialog("");
            Api.getInstance().UpdatePhoMsgAlarmNew(vsAlarmId,types,phoneOne,phoneTwo,isCall,isMsg,imeis);
        }
    }

    @Response(tag = "pho_msg_update_alarm")
    private void rpnupdateAlarm(EventBusModel<PackageModel<PhoMsgAlaTypeEntity>> pModel) {
        closeProgressDialog();
        if (pModel.getModel().code == 0) {
            showToast("修改成功");
            finish();
        } else {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
    }

    @Request(tag = "pho_msg_setup_alarm")
    private void setupAlarm(String typeId, String numberFirst, String numberSecond, String statusCall, String statusMsg) {
        if(!NetUtil.isNetworkAvailable(this)){
            showToast("未检测到您的网络连接！");
            return ;
        } else {
            showProgressDialog("");
            Api.getInstance().CreatedPhoMsgAlarmNew(typeId,numberFirst,numberSecond,statusCall,statusMsg,imeis);
        }
    }

    @Response(tag = "pho_msg_setup_alarm")
    private void rpnSetupAlarm(EventBusModel<PackageModel<PhoMsgAlaTypeEntity>> pModel) {
        closeProgressDialog();
        if (pModel.getModel().code == 0) {
            showToast("创建成功");
            finish();
        } else {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
    }

    @Request(tag = "pho_msg_check_bind_alarm")
    private void chenkBindAlarm(String vsAlarmId,String imeis,String alarmTypes,String receiveNumberOne,String receiveNumberTwo,String msgAlarmStatus,String callAlarmStatus) {
        if(!NetUtil.isNetworkAvailable(this)){
            showToast("未检测到您的网络连接！");
            return ;
        } else {
            showProgressDialog("");
            Api.getInstance().CheckPhoMsgAlarm(vsAlarmId,imeis,alarmTypes,receiveNumberOne,receiveNumberTwo,msgAlarmStatus,callAlarmStatus);
        }
    }

    @Response(tag = "pho_msg_check_bind_alarm")
    private void chenkBindAlarm(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (pModel.getModel().code == 0) {
            updateAlarm(phomsgVsAlarmId, alarmTypes,firstPhoneSave,secondPhoneSave,callStatus,smsStatus);
        } else if(pModel.getModel().code == 11033) {
            final String imeiNum = pModel.getModel().getResult();
            new CommonDialog(this)
                    .createDialog()
                    .showDialog()
                    .setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            updateAlarm(phomsgVsAlarmId, alarmTypes,firstPhoneSave,secondPhoneSave,callStatus,smsStatus);
                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    })
                    .setTextTitle(" 您的imei号："+imeiNum+" 有设置相同告警类型及告警方式用同一手机号接收,请确认是否要覆盖上次设置")
                    .setTextOk("覆盖");
        } else {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.phomsg_alarm_type_layout:
                Intent intent = new Intent(this, PhoMsgSetTypeActivity.class);
                // An empty string is passed instead of leaving the extra out when no types are
                // chosen yet.
                if (alarmTypes != null && !alarmTypes.equals("")) {
                    intent.putExtra("alarmTypes", alarmTypes);
                } else {
                    intent.putExtra("alarmTypes", "");
                }
                startActivity(intent);
                break;

            case R.id.phomsg_alarm_phone_one_layout:
                // Opens the number picker for slot one with its current number and, when a number
                // exists, whether a second number is also set.
                Intent firstPhone = new Intent(this, PhoMsgSetPhoneActivity.class);
                firstPhone.putExtra("isFirstPhone", true);
                if (firstPhoneText.getText().toString().trim() != null && !firstPhoneText.getText().toString().trim().equals("")) {
                    firstPhone.putExtra("phoneNum", firstPhoneText.getText().toString().trim());
                    if (secondPhoneText.getText().toString().trim() != null && !secondPhoneText.getText().toString().trim().equals("")) {
                        firstPhone.putExtra("hasTwoPhone", true);
                    } else {
                        firstPhone.putExtra("hasTwoPhone", false);
                    }
                } else {
                    firstPhone.putExtra("phoneNum", "");
                }
                startActivity(firstPhone);
                break;

            case R.id.phomsg_alarm_phone_two_layout:
                // The "hasTwoPhone" key first gets a string, which the later boolean put replaces
                // when a second number exists. The first number is also passed as "phoneNumOne".
                Intent secondPhone = new Intent(this, PhoMsgSetPhoneActivity.class);
                secondPhone.putExtra("hasTwoPhone", "接收号码2");
                secondPhone.putExtra("isFirstPhone", false);
                if (secondPhoneText.getText().toString().trim() != null && !secondPhoneText.getText().toString().trim().equals("")) {
                    secondPhone.putExtra("phoneNum", secondPhoneText.getText().toString().trim());
                    if (firstPhoneText.getText().toString().trim() != null && !firstPhoneText.getText().toString().trim().equals("")) {
                        secondPhone.putExtra("hasTwoPhone", true);
                    } else {
                        secondPhone.putExtra("hasTwoPhone", false);
                    }
                } else {
                    secondPhone.putExtra("phoneNum", "");
                }
                String phoneNumOne = firstPhoneText.getText().toString();
                if (phoneNumOne == null || phoneNumOne.equals("")) {
                    phoneNumOne = "";
                }
                secondPhone.putExtra("phoneNumOne", phoneNumOne);
                startActivity(secondPhone);
                break;
            case R.id.viewMsgAlarm:

                if(phoneStatus.isChecked()){

                    if(msgStatus.isChecked()){

                    }

                }
                // Tapping anywhere on the row flips the SMS switch, and the row below does the
                // same for the call switch.
                msgStatus.setChecked(!msgStatus.isChecked());
                break;
            case R.id.viewTelAlarm:
                if(msgStatus.isChecked()){

                    if(phoneStatus.isChecked()){

                    }

                }
                phoneStatus.setChecked(!phoneStatus.isChecked());
                break;
            case R.id.phomsg_alarm_setting_add_device:

                // The device picker receives the current imeis and alarm id, so it can show the
                // present selection.
                Intent addDeviceIntent = new Intent();
                addDeviceIntent.setClass(this, PhoMsgAddDeviceActivity.class);
                addDeviceIntent.putExtra("imeis", imeis);
                addDeviceIntent.putExtra("vsAlarmId", phomsgVsAlarmId);
                addDeviceIntent.putExtra("isSetUp", true);
                startActivity(addDeviceIntent);
                break;

            case R.id.phomsg_alarm_save_button:

                // Checks run in this order: types, at least one alarm method, at least one number,
                // then linked devices. The first failure shows a toast and stops the save.
                if (alarmTypes == null || alarmTypes.equals("")) {
                    showToast("告警类型不能为空");
                    return;
                }

                // Switch states become the strings "true"/"false" because the API methods take
                // String arguments.
                callStatus = "false";
                smsStatus = "false";

                if (phoneStatus.isChecked()) {
                    callStatus = "true";
                }

                if (msgStatus.isChecked()) {
                    smsStatus = "true";
                }

                firstPhoneSave = firstPhoneText.getText().toString();
                if (firstPhoneSave == null || firstPhoneSave.equals("")) {
                    firstPhoneSave = "";
                }

                secondPhoneSave = secondPhoneText.getText().toString();
                if (secondPhoneSave == null || secondPhoneSave.equals("")) {
                    secondPhoneSave = "";
                }

                if (callStatus.equals("false") && smsStatus.equals("false")) {
                    showToast("请至少选择一种告警方式");
                    return;
                }

                if ((firstPhoneSave == null || firstPhoneSave.equals("")) && (secondPhoneSave == null || secondPhoneSave.equals(""))) {
                    showToast("接收号码不能为空");
                    return;
                }

                if (imeis == null || imeis.equals("")) {
                    showToast("关联设备不能为空");
                    return;
                }

                // When only the second number is filled in, it moves into the first slot and the
                // second is cleared, so the request always fills slot one first.
                if ((firstPhoneSave == null || firstPhoneSave.equals("")) && (secondPhoneSave != null || !secondPhoneSave.equals(""))) {
                    firstPhoneSave = secondPhoneSave;
                    secondPhoneSave = "";
                }

                // In edit mode the check call takes SMS before call, matching its msgAlarmStatus,
                // callAlarmStatus parameters. The create path and the later update take call
                // before SMS.
                if (phomsgVsAlarmId != null && !phomsgVsAlarmId.equals("")) {
                    chenkBindAlarm(phomsgVsAlarmId,imeis,alarmTypes,firstPhoneSave,secondPhoneSave,smsStatus,callStatus);
                } else { //电话告警创建
                    setupAlarm(alarmTypes, firstPhoneSave, secondPhoneSave,callStatus,smsStatus);
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (alarmTypes != null) {
            outState.putString("alarmTypes", alarmTypes);
        }

        if (phomsgVsAlarmId != null && !phomsgVsAlarmId.equals("")) {
            outState.putString("vsAlarmId", phomsgVsAlarmId);
        }

        if (imeis != null) {
            outState.putString("imeis", imeis);
        }
    }


    @Override
    public void setPhone(String number, boolean isFirst) {
        if (isFirst) {
            firstPhoneText.setText(number);
        } else {
            secondPhoneText.setText(number);
        }
    }

    @Override
    public void saveType(String types) {
        alarmTypes = types;
    }

    @Override
    public void saveTypeName(final String typesName) {
        // Posts the text change to the UI thread, so this callback can safely run from any thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alarmTypeName.setText(typesName);
            }
        });
    }

    @Override
    public void saveDeviceName(String imeis, String name) {
        this.imeis = imeis;
        deviceName.setText("");
        if (name != null && !name.equals("")) {

            String[] deviceNames = name.split("、");

            if (deviceNames.length > 1) {
                String deviceNameShow = "";
                if(deviceNames[0].length() > 8){
                    deviceNameShow = deviceNames[0].substring(0, 8) + "...";
                }else{
                    deviceNameShow = deviceNames[0];
                }
                deviceName.setText("已关联 " + deviceNameShow + "等 " + deviceNames.length + "个设备");
            } else if (deviceNames.length == 1) {
                String deviceNameShow = "";
                if(deviceNames[0].length() > 8){
                    deviceNameShow = deviceNames[0].substring(0, 8) + "...";
                }else{
                    deviceNameShow = deviceNames[0];
                }
                deviceName.setText("已关联 " + deviceNameShow);
            }
        }
    }

    @Request(tag = "userinfo")
    public void getPhoneNumber(){
        Api.getInstance().getUserInfo();
    }

    @Response(tag = "userinfo")
    private void responseInfo(EventBusModel<PackageModel<UserEntity>> busModel){
        if(busModel.status == 1 && busModel.getModel().code == 0){
            UserEntity user = busModel.getModel().getResult();
            String account = user.getAccount();
            firstPhoneText.setText(account);
        }
    }

}
