/*
 * Shows and changes a recording device's settings: alarm mode, storage mode, voice sensitivity,
 * photo resolution and recording quality, plus clear-data and factory-reset actions. Starting
 * values come from a RecordStateBean passed in the intent. They are mapped to row labels and to
 * the checked entry of five in-memory option lists. Tapping a row opens a bottom list dialog;
 * picking an item turns its position into a device code, sends a text command for the intent's
 * imei and arms a 30-second timeout. A successful reply cancels the timeout, updates the label and
 * schedules a state re-query 3 seconds later, whose result redraws every row from the fresh bean.
 */
package com.fennovel.smarthome.record.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.bean.ItemEntity;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.JYZYDialog;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.RecordStateBean;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.record.R;
import com.fennovel.smarthome.record.adapter.BottomListAdapter;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;
import com.lanreto.frame.router.ActivityRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so each row registered in initView goes through the one
 * onClick dispatcher.
 */
public class RecordPenSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Delay in milliseconds between a successful command reply and the follow-up state query.
     */
    private static final int DEALY_TIME = 3000;
    /**
     * Message code the handler treats as "query the device state again". It is sent at once on
     * resume and with DEALY_TIME after each successful command.
     */
    private static final int MSG_REFRESH = 0x01;
    private FrameLayout flAlamType;
    private TextView tvAlamTypeRight;
    private FrameLayout flSaveType;
    private TextView tvSaveTypeRight;
    private FrameLayout flLinMinDu;
    private TextView tvLinMinDuRight;

    /**
     * These hold device codes as strings, not display text. Each reset method maps its code to a
     * label and a list index, and a null or unknown code leaves that row untouched.
     */
    private String currentAlarmMode;
    private String currentSaveMode;
    private String currentLinMinDu;
    private String currentFBL;
    private String currentLuYinYz;

    private FrameLayout flClearData;
    private FrameLayout flReset;
    private FrameLayout flPaiZhaoFBL;
    private TextView tvPaiZhaoFBLRight;
    private FrameLayout flLuYinYZ;
    private TextView tvLuYinYZRight;
    private TextView tvBtSet;
    /**
     * Device identifier read from the intent. Every command and query is addressed with it, and it
     * is passed on to the child screens.
     */
    private String mImei;
    /**
     * Latest device state. It is replaced by each successful state query and forwarded to child
     * screens in their intents.
     */
    private RecordStateBean recordStateBean;

    /**
     * One shared timeout runnable: each command posts it with a 30 s delay and each reply removes
     * it. removeCallbacks drops every pending post of this same instance.
     */
    private RequestTimeOutTask mTimeOutTask = new RequestTimeOutTask();

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper. It
     * carries both the delayed MSG_REFRESH messages and the posted timeout task.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            if(msg.what == MSG_REFRESH){
                getRecordState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_record_pen_setting);
        // Both extras are required. setState reads recordStateBean directly, so starting this
        // screen without it fails in onCreate.
        mImei = getIntent().getStringExtra("imei");
        recordStateBean = (RecordStateBean) getIntent().getSerializableExtra("recordStateBean");
        // The order matters. Views must exist before setState writes labels, and the option lists
        // must exist before setChecked marks them, because setChecked skips a null list.
        initView();
        initData();
        setState();
    }

    /**
     * Copies the five setting codes out of recordStateBean and redraws each row's label and
     * checked entry. It runs at creation and after every successful state query.
     */
    private void setState() {
        currentAlarmMode = recordStateBean.getAlarmMode();
        currentSaveMode = recordStateBean.getStorageMode();
        currentLinMinDu = recordStateBean.getVoiceSensitivity();
        currentFBL = recordStateBean.getPhotoResolution();
        currentLuYinYz = recordStateBean.getRecordingFormat();
        resetAlamState();
        resetSaveState();
        resetLinMingDuState();
        resetFBL();
        resetLuYinYz();
    }

    /**
     * Photo-resolution codes 1, 2 and 3 map to high, medium and low, at list indices 0, 1 and 2.
     * Any other code changes nothing.
     */
    private void resetFBL() {
        if ("1".equals(currentFBL)) {
            tvPaiZhaoFBLRight.setText("高");
            setChecked(listFBLs, 0);
        } else if ("2".equals(currentFBL)) {
            tvPaiZhaoFBLRight.setText("中");
            setChecked(listFBLs, 1);
        } else if ("3".equals(currentFBL)) {
            tvPaiZhaoFBLRight.setText("低");
            setChecked(listFBLs, 2);
        }
    }

    @Override
    protected void onResume() {
        // Queries the device state at once each time the screen comes back to the foreground, so
        // state changed elsewhere shows up here.
        handler.sendEmptyMessage(MSG_REFRESH);
        super.onResume();
    }

    /**
     * Builds the five option lists in dialog order. mId is the same for every entry of a list (1
     * alarm, 2 storage, 3 sensitivity, 4 resolution, 5 quality) and tells the item-click handler
     * which setting was picked; the position within the list picks the value. The first entry of
     * each list starts checked until setState marks the entry matching the device code.
     */
    private void initData() {
        listAlamTypes = new ArrayList<>();
        ItemEntity entity1 = new ItemEntity();
        entity1.mId = 1;
        entity1.mShowName = "短信";
        entity1.mChecked = true;
        listAlamTypes.add(entity1);

        ItemEntity entity2 = new ItemEntity();
        entity2.mId = 1;
        entity2.mShowName = "APP";
        entity2.mChecked = false;
        listAlamTypes.add(entity2);

        ItemEntity entity3 = new ItemEntity();
        entity3.mId = 1;
        entity3.mShowName = "短信+APP";
        entity3.mChecked = false;
        listAlamTypes.add(entity3);

        // Storage options at positions 0, 1 and 2: SD card, cloud, and both.
        listSaveTypes = new ArrayList<>();
        ItemEntity entity11 = new ItemEntity();
        entity11.mId = 2;
        entity11.mShowName = "SD卡";
        entity11.mChecked = true;
        listSaveTypes.add(entity11);

        ItemEntity entity12 = new ItemEntity();
        entity12.mId = 2;
        entity12.mShowName = "云端";
        entity12.mChecked = false;
        listSaveTypes.add(entity12);

        ItemEntity entity13 = new ItemEntity();
        entity13.mId = 2;
        entity13.mShowName = "SD卡+云端";
        entity13.mChecked = false;
        listSaveTypes.add(entity13);

        // Sensitivity options: high, medium and low.
        listLinMinDus = new ArrayList<>();
        ItemEntity entity21 = new ItemEntity();
        entity21.mId = 3;
        entity21.mShowName = "高";
        entity21.mChecked = true;
        listLinMinDus.add(entity21);

        ItemEntity entity22 = new ItemEntity();
        entity22.mId = 3;
        entity22.mShowName = "中";
        entity22.mChecked = false;
        listLinMinDus.add(entity22);

        ItemEntity entity23 = new ItemEntity();
        entity23.mId = 3;
        entity23.mShowName = "低";
        entity23.mChecked = false;
        listLinMinDus.add(entity23);
        //fbl
        listFBLs = new ArrayList<>();
        ItemEntity entity31 = new ItemEntity();
        entity31.mId = 4;
        entity31.mShowName = "高";
        entity31.mChecked = true;
        listFBLs.add(entity31);

        ItemEntity entity32 = new ItemEntity();
        entity32.mId = 4;
        entity32.mShowName = "中";
        entity32.mChecked = false;
        listFBLs.add(entity32);

        ItemEntity entity33 = new ItemEntity();
        entity33.mId = 4;
        entity33.mShowName = "低";
        entity33.mChecked = false;
        listFBLs.add(entity33);
        //luyinyz
        listLuYinYZ = new ArrayList<>();
        ItemEntity entity41 = new ItemEntity();
        entity41.mId = 5;
        entity41.mShowName = "普通";
        entity41.mChecked = true;
        listLuYinYZ.add(entity41);

        ItemEntity entity42 = new ItemEntity();
        entity42.mId = 5;
        entity42.mShowName = "高清";
        entity42.mChecked = false;
        listLuYinYZ.add(entity42);
    }

    private void initView() {
        flAlamType = (FrameLayout) findViewById(R.id.flAlamType);
        tvAlamTypeRight = (TextView) findViewById(R.id.tvAlamTypeRight);

        flSaveType = (FrameLayout) findViewById(R.id.flSaveType);
        tvSaveTypeRight = (TextView) findViewById(R.id.tvSaveTypeRight);

        flLinMinDu = (FrameLayout) findViewById(R.id.flLinMinDu);
        tvLinMinDuRight = (TextView) findViewById(R.id.tvLinMinDuRight);
        // The text of this label is forwarded as the title when the record-control branch of
        // onClick opens DirectiveActivity.
        tvBtSet = (TextView)findViewById(R.id.tvRecordControl);

        flAlamType.setOnClickListener(this);
        flSaveType.setOnClickListener(this);
        flLinMinDu.setOnClickListener(this);

        flClearData = (FrameLayout) findViewById(R.id.flClearData);
        flReset = (FrameLayout) findViewById(R.id.flReset);

        flClearData.setOnClickListener(this);
        flReset.setOnClickListener(this);
        flPaiZhaoFBL = (FrameLayout) findViewById(R.id.flPaiZhaoFBL);
        tvPaiZhaoFBLRight = (TextView) findViewById(R.id.tvPaiZhaoFBLRight);
        flLuYinYZ = (FrameLayout) findViewById(R.id.flLuYinYZ);
        tvLuYinYZRight = (TextView) findViewById(R.id.tvLuYinYZRight);

        flPaiZhaoFBL.setOnClickListener(this);
        flLuYinYZ.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Dispatches on view id. The five setting rows open the shared picker with their own list.
        // Other ids open other screens carrying imei and the current recordStateBean, and the two
        // destructive actions ask for confirmation first.
        int vId = v.getId();
        if(vId == R.id.flAlamType){
            showPrompt(listAlamTypes);
        } else if(vId == R.id.flSaveType){
            showPrompt(listSaveTypes);
        } else if(vId == R.id.flLinMinDu){
            showPrompt(listLinMinDus);
        } else if(vId == R.id.flPaiZhaoFBL){
            showPrompt(listFBLs);
        } else if(vId == R.id.flLuYinYZ){
            showPrompt(listLuYinYZ);
        }else if(vId == R.id.flRecordControl){
            Bundle vBundle = new Bundle();
            vBundle.putString("imei", mImei);
            vBundle.putString("videoorphototitle", tvBtSet.getText().toString());
            // The target is named by a class-name string and opened through the router, not by a
            // class reference.
            ActivityRouter.startActivity(this, "com.fennovel.smarthome.tuqiang.activity.DirectiveActivity", vBundle);
        }else if (vId == R.id.fl_voice_control) {
            Intent vIntent = new Intent(this, VoiceControlStikeActivity.class);
            vIntent.putExtra("imei", mImei);
            vIntent.putExtra("recordStateBean", recordStateBean);
            startActivity(vIntent);
        } else if (vId == R.id.fl_sos_num) {
            Intent vIntent = new Intent(this, SOSActivity.class);
            vIntent.putExtra("imei", mImei);
            vIntent.putExtra("recordStateBean", recordStateBean);
            startActivity(vIntent);
        } else if (vId == R.id.upload_type) {
            Intent vIntent = new Intent(this, UpTypeActivity.class);
            vIntent.putExtra("imei", mImei);
            vIntent.putExtra("recordStateBean", recordStateBean);
            startActivity(vIntent);
        }else if(vId == R.id.flClearData){
            JYZYDialog dialog = new JYZYDialog();
            // Clearing starts only if the confirmation dialog runs this callback. The flag asks
            // for pictures, audio and video to be deleted together.
            dialog.showDialog(activity, "确认清空数据？", new Runnable() {
                @Override
                public void run() {
                    showProgressDialog("请稍后");
                    deleteMediaResouse("PIC,AUDIO,VIDEO");
                }
            });
        }else if(vId == R.id.flReset){
            JYZYDialog dialog = new JYZYDialog();
            // The factory reset also needs confirmation. Its reply is handled by the resetDevice
            // overload that takes the reply model.
            dialog.showDialog(activity, "确认恢复出厂设置?", new Runnable() {
                @Override
                public void run() {
                    showProgressDialog("请稍后");
                    resetDevice();
                }
            });
        }
    }

    /**
     * Option lists shared between the pickers and the reset methods. A picker is built from these
     * lists each time it opens, so it reflects the flags that are current at that moment.
     */
    List<ItemEntity> listAlamTypes;
    List<ItemEntity> listSaveTypes;
    List<ItemEntity> listLinMinDus;
    List<ItemEntity> listLuYinYZ;
    List<ItemEntity> listFBLs;
    ListView promptToneList;
    /**
     * The most recently shown picker. The cancel button and item clicks dismiss whatever this
     * field holds.
     */
    Dialog dialog;

    /**
     * Builds a new bottom sheet on each call from the given list. Tapping an item dismisses the
     * sheet, maps the position to a code by the item's mId, and sends the matching command.
     */
    public void showPrompt(final List<ItemEntity> datas) {
        BottomListAdapter adapter = new BottomListAdapter(this);
        adapter.setData(datas);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.frame_share_dialog_activity_Style);

        LayoutInflater inflater = LayoutInflater.from(this);
        View mInflate = inflater.inflate(R.layout.record_activity_prompt_tone_list, null);
        TextView toneCancel = (TextView) mInflate.findViewById(R.id.frame_tone_cancel);
        toneCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        promptToneList = (ListView) mInflate.findViewById(R.id.prompt_tone_list);

        promptToneList.setAdapter(adapter);
        promptToneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // For the alarm list, positions don't equal codes. Position 0 sends 0, position 1
                // (APP) sends 2, and position 2 (SMS+APP) sends 1, matching the reverse mapping in
                // resetAlamState. For example, tapping APP sends ALM,2#.
                if(datas.get(position).mId == 1){//黑匣子报警类型
                    // 报警模式 0：短信报警、1：短信和app报警、2：app**
                    if(position == 0){
                        currentAlarmMode = "0";
                    }else if(position == 1){
                        currentAlarmMode = "2";
                    }else if(position == 2){
                        currentAlarmMode = "1";
                    }
                    // The current code is stored before any reply arrives. A failed or timed-out
                    // command leaves it holding the new code until the next state query overwrites
                    // it.
                    sendAlamType(currentAlarmMode);
                }else if(datas.get(position).mId == 2){//黑匣子存储模式
                //存储模式 1：SD+云视频、2：SD视频、3：单独云视频
                    if(position == 0){
                        // Storage codes are reordered as well. Position 0 (SD) sends 2, position 1
                        // (cloud) sends 3, and position 2 (both) sends 1, so picking both sends
                        // STORE,1#.
                        currentSaveMode = "2";
                    }else if(position == 1){
                        currentSaveMode = "3";
                    }else if(position == 2){
                        currentSaveMode = "1";
                    }
                    sendSaveType(currentSaveMode);
                }else if(datas.get(position).mId == 3){//声控灵敏度 SODSENS,1,2,3
                    // For sensitivity, resolution and quality, position n maps directly to code
                    // n+1.
                    if(position == 0){
                        currentLinMinDu = "1";
                    }else if(position == 1){
                        currentLinMinDu = "2";
                    }else if(position == 2){
                        currentLinMinDu = "3";
                    }
                    sendLinMingDu(currentLinMinDu);
                }else if(datas.get(position).mId == 4){//拍照分辨率  SIZE,1,2,3
                    if(position == 0){
                        currentFBL = "1";
                    }else if(position == 1){
                        currentFBL = "2";
                    }else if(position == 2){
                        currentFBL = "3";
                    }
                    sendsendFBL(currentFBL);
                }else if(datas.get(position).mId == 5){//录音音质 SYZL,1,2
                    // Quality has two entries, so only positions 0 and 1 are mapped.
                    if(position == 0){
                        currentLuYinYz = "1";
                    }else if(position == 1){
                        currentLuYinYz = "2";
                    }
                    setLuYinYz(currentLuYinYz);
                }
            }
        });
        // The inflated view is set on the window after show(). The width is then stretched to the
        // full display width, so the sheet spans the bottom of the screen.
        dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(mInflate);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();    //获取屏幕尺寸
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();     //获取对话框当前的参数值
        lp.width = display.getWidth();                          //宽度为屏幕宽度
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Each setting request has the same shape: arm the 30 s timeout, show a progress dialog, then
     * send a command of the form NAME,value# for this imei. The shared tag pairs it with its reply
     * method.
     */
    @Request(tag = "sendAlamType")
    public void sendAlamType(String alarmMode) {
        handler.postDelayed(mTimeOutTask, 30*1000);
        showProgressDialog("请稍后");
        Api.getInstance().sendCommd(mImei, "ALM," + alarmMode + "#");
    }
    @Response(tag = "sendAlamType")
    public void alamType(EventBusModel<PackageModel<String>> pEventBusModel) {
        handler.removeCallbacks(mTimeOutTask);
        closeProgressDialog();
        if (pEventBusModel.getModel().code == 0) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, DEALY_TIME);
            resetAlamState();
            showToast(pEventBusModel.getModel().message);
        } else {
            showToast(RetCode.getCodeMsg(this, pEventBusModel.getModel().code));
        }
    }

    @Request(tag = "sendSaveType")
    public void sendSaveType(String currentSaveMode) {
        handler.postDelayed(mTimeOutTask, 30*1000);
        showProgressDialog("请稍后");
        Api.getInstance().sendCommd(mImei, "STORE," + currentSaveMode + "#");
    }
    @Response(tag = "sendSaveType")
    public void sendSaveType(EventBusModel<PackageModel<String>> pEventBusModel) {
        handler.removeCallbacks(mTimeOutTask);
        closeProgressDialog();
        if (pEventBusModel.getModel().code == 0) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, DEALY_TIME);
            resetSaveState();
            showToast(pEventBusModel.getModel().message);
        } else {
            showToast(RetCode.getCodeMsg(this, pEventBusModel.getModel().code));
        }
    }

    @Request(tag = "sendLinMingDu")
    public void sendLinMingDu(String currentLinMinDu) {
        handler.postDelayed(mTimeOutTask, 30*1000);
        showProgressDialog("请稍后");
        Api.getInstance().sendCommd(mImei, "SODSENS," + currentLinMinDu + "#");
    }
    @Response(tag = "sendLinMingDu")
    public void sendLinMingDu(EventBusModel<PackageModel<String>> pEventBusModel) {
        handler.removeCallbacks(mTimeOutTask);
        closeProgressDialog();
        if (pEventBusModel.getModel().code == 0) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, DEALY_TIME);
            resetLinMingDuState();
            showToast(pEventBusModel.getModel().message);
        } else {
            showToast(RetCode.getCodeMsg(this, pEventBusModel.getModel().code));
        }
    }

    @Request(tag = "sendsendFBL")
    public void sendsendFBL(String currentFBL) {
        handler.postDelayed(mTimeOutTask, 30*1000);
        showProgressDialog("请稍后");
        Api.getInstance().sendCommd(mImei, "SIZE," + currentFBL + "#");
    }
    @Response(tag = "sendsendFBL")
    public void sendsendFBL(EventBusModel<PackageModel<String>> pEventBusModel) {
        handler.removeCallbacks(mTimeOutTask);
        closeProgressDialog();
        if (pEventBusModel.getModel().code == 0) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, DEALY_TIME);
            resetFBL();
            showToast(pEventBusModel.getModel().message);
        } else {
            showToast(RetCode.getCodeMsg(this, pEventBusModel.getModel().code));
        }
    }
    @Request(tag = "setLuYinYz")
    public void setLuYinYz(String currentLuYinYz) {
        handler.postDelayed(mTimeOutTask, 30*1000);
        showProgressDialog("请稍后");
        Api.getInstance().sendCommd(mImei, "SYZL," + currentLuYinYz + "#");
    }

    @Response(tag = "setLuYinYz")
    public void setLuYinYz(EventBusModel<PackageModel<String>> pEventBusModel) {
        handler.removeCallbacks(mTimeOutTask);
        closeProgressDialog();
        if (pEventBusModel.getModel().code == 0) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, DEALY_TIME);
            resetLuYinYz();
            showToast(pEventBusModel.getModel().message);
        } else {
            showToast(RetCode.getCodeMsg(this, pEventBusModel.getModel().code));
        }
    }

    /**
     * Quality code 1 is normal and code 2 is HD. Other codes leave the row unchanged.
     */
    private void resetLuYinYz() {
        if("1".equals(currentLuYinYz)){
            tvLuYinYZRight.setText("普通");
            setChecked(listLuYinYZ,0);
        }else if ("2".equals(currentLuYinYz)){
            tvLuYinYZRight.setText("高清");
            setChecked(listLuYinYZ,1);
        }
    }

    /**
     * Reverse of the alarm picker mapping: code 0 goes to index 0, code 2 to index 1, and code 1
     * to index 2.
     */
    private void resetAlamState() {
        if("0".equals(currentAlarmMode)){//短信
            tvAlamTypeRight.setText("短信");
            setChecked(listAlamTypes,0);
        }else if ("2".equals(currentAlarmMode)){//APP
            tvAlamTypeRight.setText("APP");
            setChecked(listAlamTypes,1);
        }else if("1".equals(currentAlarmMode)){//短信+APP
            tvAlamTypeRight.setText("短信+APP");
            setChecked(listAlamTypes,2);
        }
    }

    /**
     * Code 1 marks index 2, code 2 marks index 0, and code 3 marks index 1, mirroring the storage
     * picker.
     */
    private void resetSaveState() {
        if("1".equals(currentSaveMode)){//云视频+sd卡
            tvSaveTypeRight.setText("SD卡+云端");
            setChecked(listSaveTypes,2);
        }else if ("2".equals(currentSaveMode)){//sd卡
            tvSaveTypeRight.setText("SD卡");
            setChecked(listSaveTypes,0);
        }else if("3".equals(currentSaveMode)){//云视频
            tvSaveTypeRight.setText("云端");
            setChecked(listSaveTypes,1);
        }
    }
    /**
     * Sensitivity codes 1 to 3 map to high, medium and low at indices 0 to 2.
     */
    private void resetLinMingDuState() {
        if("1".equals(currentLinMinDu)){
            tvLinMinDuRight.setText("高");
            setChecked(listLinMinDus,0);
        }else if ("2".equals(currentLinMinDu)){
            tvLinMinDuRight.setText("中");
            setChecked(listLinMinDus,1);
        }else if("3".equals(currentLinMinDu)) {
            tvLinMinDuRight.setText("低");
            setChecked(listLinMinDus,2);
        }
    }

    /**
     * Leaves exactly one entry checked, the one at postion. A position outside the list clears
     * every flag, and a null list is ignored.
     */
    private void setChecked(List<ItemEntity> datas, int postion){
        if(datas != null){
            for (int i = 0; i < datas.size(); i++) {
                if(postion == i){
                    datas.get(i).mChecked = true;
                }else {
                    datas.get(i).mChecked = false;
                }
            }
        }

    }

    /**
     * 获取录音笔状态
     */
    @Request(tag = "getRecordState2")
    public void getRecordState() {
        // The request only starts the query. Its result arrives in onRecordState through the
        // shared tag.
        Api.getInstance().getRecordState(mImei);
    }

    @Response(tag = "getRecordState2")
    public void onRecordState(EventBusModel<PackageModel<RecordStateBean>> pModel) {
        PackageModel<RecordStateBean> packageModel = pModel.getModel();
        if (packageModel.code == 0) {
            recordStateBean = packageModel.getResult();
            setState();
        }
    }

    @Request(tag = "resetDevice")
    public void resetDevice() {
        handler.postDelayed(mTimeOutTask, 30*1000);
        showProgressDialog("请稍后");
        Api.getInstance().sendCommd(mImei, "FACTORYALL#");
    }
    @Response(tag = "resetDevice")
    public void resetDevice(EventBusModel<PackageModel<String>> pEventBusModel) {
        handler.removeCallbacks(mTimeOutTask);
        closeProgressDialog();
        if (pEventBusModel.getModel().code == 0) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, DEALY_TIME);
            showToast(pEventBusModel.getModel().message);
        } else {
            showToast(RetCode.getCodeMsg(this, pEventBusModel.getModel().code));
        }
    }

    @Request(tag = "deleteMediaResouse")
    public void deleteMediaResouse(String flag) {
        showProgressDialog("请稍后");
        Api.getInstance().deleteMediaResouse(mImei,flag);
    }

    @Response(tag = "deleteMediaResouse")
    public void deleteMediaResouse(EventBusModel<PackageModel<RecordStateBean>> pModel) {
        closeProgressDialog();
        PackageModel<RecordStateBean> packageModel = pModel.getModel();
        if (packageModel.code != 0) {
            showToast(RetCode.getCodeMsg(this, packageModel.code));
        }
    }

    /**
     * Runs on the handler 30 s after a command unless a reply removed it first. It closes the
     * progress dialog and shows a command-timeout toast through runOnUiThread.
     */
    class RequestTimeOutTask implements Runnable {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeProgressDialog();
                    showToast("指令超时");
                }
            });
        }
    }
}
