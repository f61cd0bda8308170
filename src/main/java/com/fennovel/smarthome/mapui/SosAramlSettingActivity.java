/*
 * Lets the user edit a device's SOS alarm settings: the on/off switch, the recorded video length
 * and which camera records. On start it requests the current config for the imei extra, and the
 * tagged response replaces mSosEntity and refreshes the views. Each edit writes the new value into
 * mSosEntity at once, saves the old value and sets updateType, then sends all three fields in one
 * update request. The update response either redraws the views or restores the saved old value for
 * the field named by updateType. Length and camera are chosen from one bottom dialog whose list is
 * rebuilt for the chosen type.
 */
package com.fennovel.smarthome.mapui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.PromptToneEntity;
import com.fennovel.smarthome.frame.entity.SosVoiceConfigEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.mapui.adapter.SosAramTimeAdapter;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * sos报警设置：开关、视频录制时长、摄像头
 */
public class SosAramlSettingActivity extends BaseActivity implements View.OnClickListener {

    private NavigationView mNavigationView;
    private Switch mUp_switch;
    private FrameLayout mSosVideoLayout;
    private TextView mSosVideoTxt;
    private FrameLayout mRecordLayout;
    private TextView mRecordTv;
    private String mImei;

    private int maxSize = 20;
    private int minSize = 14;
    private AlertDialog dialog;
    private PopupWindow mMPopupWindow;
    private AlertDialog.Builder mBuilder;
    private View mInflate;
    private String mCurrentText;
    private ListView mPromptToneList;
    private SosAramTimeAdapter mAdapter;
    /**
     * Starts empty so edits made before the config arrives still have an entity to write to; a
     * successful load replaces it with the server's object.
     */
    private SosVoiceConfigEntity mSosEntity = new SosVoiceConfigEntity();
    private int mCurrentItem = 0;
    List<PromptToneEntity> mPromptList = new ArrayList<PromptToneEntity>();
    private String oldonOff;
    private TextView mToneCancel;
    private String oldrecordTime;
    private String olddirection;
    /**
     * -1 until the first edit, then 0 for video length, 1 for camera or 2 for the switch, matching
     * the type passed to showPop. It picks which saved old value a failed update restores; with -1
     * nothing is restored.
     */
    private int updateType =- 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_sos_alarm_setting_layout);
        initView();
        initData();
        initEvent();
    }


    private void initEvent() {
        mUp_switch.setOnClickListener(this);
        mRecordLayout.setOnClickListener(this);
        mSosVideoLayout.setOnClickListener(this);
    }

    private void initData() {
        mImei = getIntent().getStringExtra("imei");
        mAdapter = new SosAramTimeAdapter(this);
        getSosVoiceConfig();
    }


    private void initView() {
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        mUp_switch = (Switch) findViewById(R.id.up_switch);
        mSosVideoLayout = (FrameLayout) findViewById(R.id.sos_video_layout);
        mSosVideoTxt = (TextView) findViewById(R.id.sos_video_txt);
        mRecordLayout = (FrameLayout) findViewById(R.id.id_record_layout);
        mRecordTv = (TextView) findViewById(R.id.id_record_tv);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.up_switch) {
            if (mSosEntity != null){
                updateType = 2;
                oldonOff = mSosEntity.onOff;
                // The switch has already toggled when the click arrives, so isChecked is the newly
                // wanted state.
                mSosEntity.onOff = mUp_switch.isChecked() ? "on" : "off";
                updateSosVoiceConfig();
            }
        } else if (vId == R.id.sos_video_layout) {
            showPop(0);
        } else if (vId == R.id.id_record_layout) {
            showPop(1);
        }
    }

    /**
     * 0为视频录制时长
     * 1为摄像头选择
     * @param type
     */
    private void showPop(final int type) {
        initAdapter(type);
        // The builder and the dialog are created once and reused; each call inflates a fresh list
        // view and installs it as the dialog content.
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(SosAramlSettingActivity.this, R.style.frame_share_dialog_activity_Style);
        }
        LayoutInflater inflater = LayoutInflater.from(SosAramlSettingActivity.this);
        mInflate = inflater.inflate(R.layout.activity_prompt_tone_list, null);
        mToneCancel = (TextView) mInflate.findViewById(R.id.frame_tone_cancel);
        mToneCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        mPromptToneList = (ListView) mInflate.findViewById(R.id.prompt_tone_list);
        mPromptToneList.setAdapter(mAdapter);
        mPromptToneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Example: the row shown as "7 S" becomes "7", which is stored as recordTime;
                // camera labels contain no " S" and pass through unchanged.
                mCurrentText = mPromptList.get(position).getPromptToneShowName().replace(" S", "");
                // updateType changes only when an item is picked, so cancelling the dialog leaves
                // the earlier value in place.
                updateType = type;
                if (type == 0){
                    oldrecordTime = mSosEntity.recordTime;
                    mSosEntity.recordTime = mCurrentText;
                }else {
                    olddirection = mSosEntity.direction;
                    // The third label "内+外摄像头" contains neither "内部" nor "外部", so it falls through
                    // to "inout".
                    mSosEntity.direction = mCurrentText.contains("内部") ? "in" : mCurrentText.contains("外部") ? "out" :"inout";
                }
                updateSosVoiceConfig();

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        if (dialog == null) {
            dialog = mBuilder.create();
        }
        // The content view and width are applied after show(); the width is set to the full
        // display width so the list spans the bottom of the screen.
        dialog.show();
        Window window = dialog.getWindow();

        window.setGravity(Gravity.BOTTOM);
        window.setContentView(mInflate);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * 初始化Adapter
     *
     * @param pType  0为视频录制时长  1为摄像头类型
     */
    private void initAdapter(int pType) {
        mPromptList.clear();
        if (pType == 0){
            // Eight choices, 3 to 10 seconds. A row is checked when recordTime equals its number
            // as text, e.g. "5" checks the "5 S" row; if recordTime matches none, no row is
            // checked.
            for (int i = 3; i <= 10; i++) {
                PromptToneEntity entity = new PromptToneEntity();
                entity.setPromptToneName("" + (i - 3));
                entity.setPromptToneShowName(i + " S");
                entity.setChecked(TextUtils.equals(i + "",mSosEntity.recordTime));
                mPromptList.add(entity);
            }
        }else {
            // The three camera rows stand for the direction values "in", "out" and "inout"; any
            // other direction leaves all three unchecked.
            PromptToneEntity entity = new PromptToneEntity();
            entity.setPromptToneName("0");
            entity.setPromptToneShowName("内部摄像头");
            entity.setChecked(TextUtils.equals("in",mSosEntity.direction));
            mPromptList.add(entity);

            PromptToneEntity entity1 = new PromptToneEntity();
            entity1.setPromptToneName("1");
            entity1.setPromptToneShowName("外部摄像头");
            entity1.setChecked(TextUtils.equals("out",mSosEntity.direction));
            mPromptList.add(entity1);

            PromptToneEntity entity2 = new PromptToneEntity();
            entity2.setPromptToneName("3");
            entity2.setPromptToneShowName("内+外摄像头");
            entity2.setChecked(TextUtils.equals("inout",mSosEntity.direction));
            mPromptList.add(entity2);
        }
        mAdapter.setData(mPromptList);
    }


    @Request(tag = "SosVoiceConfig")
    public void getSosVoiceConfig() {
        // The result arrives in resSosVoiceConfig, which carries the same tag and closes this
        // progress dialog.
        showProgressDialog("");
        Api.getInstance().getDeviceSosVoiceConfig(mImei);
    }

    @Response(tag = "SosVoiceConfig")
    public void resSosVoiceConfig(EventBusModel<PackageModel<SosVoiceConfigEntity>> busModel) {
        Log.e("SosAlarm","获得数据");
        closeProgressDialog();
        if (busModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            if (busModel.getModel().code == 0) {
                // A successful reply with no result keeps the current entity and views unchanged.
                if (busModel.getModel().getResult() != null){
                    mSosEntity = busModel.getModel().getResult();
                    pdateUI();
                }
            } else {
                showToast(RetCode.getCodeMsg(SosAramlSettingActivity.this, busModel.getModel().code));
            }
        }
    }

    @Request(tag = "updateSosVoiceConfig")
    public void updateSosVoiceConfig() {
        showProgressDialog("");
        // Every update sends all three fields, so one edit resends the other two exactly as they
        // stand in mSosEntity.
        Api.getInstance().updateDeviceSosVoiceConfig(mImei,mSosEntity.onOff,mSosEntity.direction,mSosEntity.recordTime);
    }

    @Response(tag = "updateSosVoiceConfig")
    public void updateSosVoiceConfig(EventBusModel<PackageModel<String>> busModel) {
        closeProgressDialog();
        // A transport failure (status other than 1) counts as a failed update.
        if (busModel.status == 1 && busModel.getModel().code == 0) {
           showToast("设置成功");
            // Redraws from mSosEntity, which already holds the new value.
            pdateUI();
        } else {
            // Reverts the optimistic local change so the entity matches the server again; the
            // switch had already toggled itself, so it is reset as well.
            if (updateType == 0){
                mSosEntity.recordTime = oldrecordTime;
            }else if (updateType == 1){
                mSosEntity.direction =  olddirection;
            }else if (updateType == 2){
                mSosEntity.onOff =  oldonOff;
                mUp_switch.setChecked(TextUtils.equals("on",mSosEntity.onOff));
            }
            showToast("设置失败");
        }
    }

    private void pdateUI() {
        // Any direction other than "in" or "out", including null, is shown with the
        // inner-plus-outer label.
        mUp_switch.setChecked(TextUtils.equals("on",mSosEntity.onOff));
        mSosVideoTxt.setText(mSosEntity.recordTime + " S");
        mRecordTv.setText((TextUtils.equals("in",mSosEntity.direction) ? "内部" :TextUtils.equals("out",mSosEntity.direction)? "外部":"内+外") + "摄像头");
    }
}
