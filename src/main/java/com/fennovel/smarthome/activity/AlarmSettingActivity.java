/*
 * Shows and edits a device's alarm settings: receiving alarms, picture and video push, and camera
 * choice. onCreate reads the starting states from the launching Intent, checks the switches and
 * chooses which rows to show. Each change goes through a @Request method that calls Api, and the
 * @Response overload with the same tag reads the reply. The switches and the camera label change
 * before the reply arrives, and a failed or rejected reply flips them back. SharedPre stores the
 * supported model lists so the "supported devices" dialog can read them later.
 */
package com.fennovel.smarthome.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Switch for receiving alarms; its checked state is what setAlarmSwitch sends, and it is
     * flipped back if the reply fails.
     */
    private Switch mReceiveSW;
    private Switch mUploadSW;
    private Switch mVedioSW;
    private FrameLayout mMajorAlarmFL;
    private FrameLayout setting_layout_receive_alarm;
    private FrameLayout setting_layout_picture_upload;
    private FrameLayout setting_layout_vedio_upload;
    private FrameLayout setting_receive_alarm_type_layout;
    private FrameLayout setting_layout_camera_select;
    /**
     * Holds the most recent dialog built by showCamera, so its option listeners can dismiss it.
     */
    Dialog dialog;
    private AlertDialog supportDvdialog;
    private TextView tvSupportDevice;
    private TextView push_pic_tv;
    private TextView camera_select_tv;
    private TextView camera_dsc;
    /**
     * Camera label texts: index 0 is shown for "in" and index 1 for "out", and other code works
     * out the current camera by comparing the label with these entries.
     */
    private String[] cameraShowText = {"外","内"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the Intent is read, because the setters below use the views it
        // finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        initView();
        Intent intent = getIntent();
        if (intent != null){
            boolean isVideoOpen = intent.getBooleanExtra("videoSwitch",false);
            setUploadVedioSW(isVideoOpen);
            boolean isImageSwOpen =intent.getBooleanExtra("imageSwitch",false);
            setUploadSW(isImageSwOpen);
            boolean isAlarmSwOpen = intent.getBooleanExtra("alarmSwich", false);
            setReceiveSW(isAlarmSwOpen);
            String pushImgMcTypes = intent.getStringExtra("pushImgMcTypes");
            String pushVideoMcTypes = intent.getStringExtra("pushVideoMcTypes");
            // Stores both model lists so showSupportDevices can read them when the link is tapped.
            SharedPre.getInstance(AlarmSettingActivity.this).savePushImageMcTypes(pushImgMcTypes);
            SharedPre.getInstance(AlarmSettingActivity.this).savePushVideoMcTypes(pushVideoMcTypes);

            // With no "cameraSet" extra the label keeps its layout text; "in" shows index 0 and
            // "out" shows index 1.
            String cameraSet = intent.getStringExtra("cameraSet");
            if (cameraSet != null){
                if (cameraSet.equals("in")){
                    camera_select_tv.setText(cameraShowText[0]);
                }else if (cameraSet.equals("out")){
                    camera_select_tv.setText(cameraShowText[1]);
                }else {
                    // Any other value shows the "out" label and sends "out" to the device, so the
                    // label and the device setting agree.
                    camera_select_tv.setText(cameraShowText[1]);
                    setCamera("out");
                }
            }


            // These two flags decide which upload rows appear: both gives the combined text with a
            // link, one hides the other row, and neither hides both upload rows and the support
            // text.
            boolean isImageSwShow = intent.getBooleanExtra("imageSwitchflag", false);
            boolean isVideoSwShow = intent.getBooleanExtra("videoSwitchflag", false);
            if (isImageSwShow && isVideoSwShow){
                supportPicandVideo();
            }else if(isImageSwShow){
                supportPic();
            }else if (isVideoSwShow){
                supportVideo();
            }else{
                hiddenSupport();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView(){
        mReceiveSW = (Switch) findViewById(R.id.control_alarm_receive);
        mUploadSW = (Switch) findViewById(R.id.control_upload_picture);
        mVedioSW = (Switch) findViewById(R.id.control_upload_vedio);
        tvSupportDevice = (TextView) findViewById(R.id.support_device_tv);
        push_pic_tv = (TextView) findViewById(R.id.push_pic_tv);
        camera_select_tv = (TextView) findViewById(R.id.setting_camera_select_tv);
        camera_dsc = (TextView) findViewById(R.id.camera_dsc);
        mMajorAlarmFL = (FrameLayout) findViewById(R.id.mine_major_alarm_layout);
        setting_layout_receive_alarm = (FrameLayout) findViewById(R.id.setting_layout_receive_alarm);
        setting_layout_picture_upload = (FrameLayout) findViewById(R.id.setting_layout_picture_upload);
        setting_layout_vedio_upload = (FrameLayout) findViewById(R.id.setting_layout_vedio_upload);
        setting_receive_alarm_type_layout = (FrameLayout) findViewById(R.id.setting_receive_alarm_type_layout);
        setting_layout_camera_select = (FrameLayout) findViewById(R.id.setting_layout_camera_select);
        setViewListener();
    }

    /**
     * Each row layout goes to this activity's onClick; each switch gets its own listener, so a tap
     * on the switch itself skips the row logic.
     */
    private void setViewListener(){

        setting_layout_picture_upload.setOnClickListener(this);
        setting_layout_vedio_upload.setOnClickListener(this);
        setting_layout_receive_alarm.setOnClickListener(this);
        setting_receive_alarm_type_layout.setOnClickListener(this);
        setting_layout_camera_select.setOnClickListener(this);
        mMajorAlarmFL.setOnClickListener(this);

        // The Switch has already toggled itself when this runs, so isChecked() is the new state,
        // sent as "1" or "0".
        mReceiveSW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlarmSwitch(mReceiveSW.isChecked() ? "1" : "0");
            }
        });
        mUploadSW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushImgSwitch(mUploadSW.isChecked() ? "1" : "0");
            }
        });
        mVedioSW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushVedioSwitch(mVedioSW.isChecked() ? "1" : "0");

            }
        });
    }

    /**
     * Sets the switch without sending a request, because setChecked does not trigger the click
     * listeners.
     */
    private void setReceiveSW(boolean isOpen){
        mReceiveSW.setChecked(isOpen);
    }

    private void setUploadSW(boolean isOpen){
        mUploadSW.setChecked(isOpen);
    }

    private void setUploadVedioSW(boolean isOpen){
        mVedioSW.setChecked(isOpen);
    }

    @Request(tag = "alarmSwitch")
    private void setAlarmSwitch(String open) {
        Api.getInstance().setAlarmSwitch(open);
    }


    @Response(tag = "alarmSwitch")
    private void setAlarmSwitch(EventBusModel<PackageModel<String>> busModel) {

        if (busModel.status == 1) {
            if (busModel.getModel().code != 0) {
                mReceiveSW.setChecked(!mReceiveSW.isChecked());
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            // Same flip as the line above, written as a ternary.
            mReceiveSW.setChecked(mReceiveSW.isChecked() ? false : true);
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "pushImgSwitch")
    private void setPushImgSwitch(String open) {
        Api.getInstance().setPushImgSwitch(open);
    }


    @Response(tag = "pushImgSwitch")
    private void setPushImgSwitch(EventBusModel<PackageModel<String>> busModel) {

        if (busModel.status == 1) {
            if (busModel.getModel().code != 0) {
                mUploadSW.setChecked(!mUploadSW.isChecked());
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            mUploadSW.setChecked(mUploadSW.isChecked() ? false : true);
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "PushVedioSwitch")
    private void setPushVedioSwitch(String open) {
        Api.getInstance().setPushVedioSwitch(open);
    }


    @Response(tag = "PushVedioSwitch")
    private void setPushVedioSwitch(EventBusModel<PackageModel<String>> busModel) {

        if (busModel.status == 1) {
            if (busModel.getModel().code != 0) {
                mVedioSW.setChecked(!mVedioSW.isChecked());
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            mVedioSW.setChecked(mVedioSW.isChecked() ? false : true);
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }


    @Request(tag = "alarm_setCamera")
    private void setCamera(String camera) {
        Api.getInstance().setCamera(camera);
    }
    @Response(tag = "alarm_setCamera")
    private void setCamera(EventBusModel<PackageModel<String>> busModel) {
        if (busModel.status == 1) {
            if (busModel.getModel().code != 0) {
                if (camera_select_tv.getText().toString().equals(cameraShowText[0])){
                    camera_select_tv.setText(cameraShowText[1]);
                }else{
                    camera_select_tv.setText(cameraShowText[0]);

                }
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            if (camera_select_tv.getText().toString().equals(cameraShowText[0])){
                camera_select_tv.setText(cameraShowText[1]);
            }else{
                camera_select_tv.setText(cameraShowText[0]);

            }
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Override
    public void onClick(View v) {
        // The row clicks must flip the switch themselves, because only a tap on the Switch toggles
        // it; then they send the new state, the same way the switch listeners do.
        switch (v.getId()){
            case R.id.setting_layout_receive_alarm:
                mReceiveSW.setChecked(mReceiveSW.isChecked() ? false:true);
                setAlarmSwitch(mReceiveSW.isChecked()? "1" : "0");
                break;
            case R.id.setting_receive_alarm_type_layout:
                Intent receiveAlarmTypeIntent = new Intent(this, AlarmReceiveTypeActivity.class);
                startActivity(receiveAlarmTypeIntent);
                break;
            case R.id.setting_layout_picture_upload:
                mUploadSW.setChecked(mUploadSW.isChecked() ? false:true);
                setPushImgSwitch(mUploadSW.isChecked() ? "1" : "0");
                break;
            case R.id.setting_layout_vedio_upload:
                mVedioSW.setChecked(mVedioSW.isChecked() ? false:true);
                setPushVedioSwitch(mVedioSW.isChecked() ? "1" : "0");
                break;
            case R.id.setting_layout_camera_select:
                // The dialog is told the current camera from the label text: index 0 means "in",
                // anything else "out".
                showCamera(camera_select_tv.getText().toString().equals(cameraShowText[0])?"in":"out");
                break;
            case R.id.mine_major_alarm_layout:
                Intent majorAlarmIntent = new Intent(this, MajorAlarmActivity.class);
                startActivity(majorAlarmIntent);
                break;
        }

    }


    /**
     * Picture only: hides the video row and the support text, and shows the picture note and the
     * camera row.
     */
    public void supportPic(){
        setting_layout_vedio_upload.setVisibility(View.GONE);
        tvSupportDevice.setVisibility(View.GONE);
        push_pic_tv.setVisibility(View.VISIBLE);
        setting_layout_camera_select.setVisibility(View.VISIBLE);
        camera_dsc.setVisibility(View.VISIBLE);
    }

    /**
     * Video only: hides the picture row and note, and puts the video-only text into the support
     * text view.
     */
    public void supportVideo(){
        setting_layout_picture_upload.setVisibility(View.GONE);
        push_pic_tv.setVisibility(View.GONE);
        tvSupportDevice.setText("关闭，产生震动告警时设备不推送视频；打开，推送将会耗费设备流量（对他人共享的设备操作无效）");
        setting_layout_camera_select.setVisibility(View.VISIBLE);
        camera_dsc.setVisibility(View.VISIBLE);
    }

    public void supportPicandVideo(){
        String clickText = "查看设备支持详情";
        // clickText is added at the end, so indexOf finds it there and the span covers only that
        // phrase. The span starts at spanable.length() - clickText.length().
        String spanable = "关闭，产生震动告警时设备不推送照片/视频；打开，推送将会耗费设备流量（对共享他人的设备操作无效）。\n推送内容依据设备支持  "+clickText;
        int clickTextFlag = spanable.indexOf(clickText);
        SpannableString spanableInfo = new SpannableString(spanable);
        spanableInfo.setSpan(new Clickable(clickListener), clickTextFlag, clickTextFlag + clickText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSupportDevice.setText(spanableInfo);
        // LinkMovementMethod is needed or the TextView does not pass taps to the ClickableSpan.
        tvSupportDevice.setMovementMethod(LinkMovementMethod.getInstance());
        // Gives the picture row a different background, since the video row stays visible below it
        // in this mode.
        setting_layout_picture_upload.setBackground(getResources().getDrawable(R.drawable.frame_common_click_effect_no_corner_stroke_selector));
        setting_layout_camera_select.setVisibility(View.VISIBLE);
        camera_dsc.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the camera row and camera_dsc as the layout sets them, unlike the three support
     * modes.
     */
    public void hiddenSupport(){
        setting_layout_picture_upload.setVisibility(View.GONE);
        push_pic_tv.setVisibility(View.GONE);
        setting_layout_vedio_upload.setVisibility(View.GONE);
        tvSupportDevice.setVisibility(View.GONE);
    }

    /**
     * Tapping the link phrase in the support text opens the supported-devices dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showSupportDevices(AlarmSettingActivity.this);
        }
    };

    public void showSupportDevices(Context context) {
        LinearLayout TopAdLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_alarm_setting_support_dv, null);
        // A new dialog is built on every tap, and the field is replaced each time.
        supportDvdialog = new AlertDialog.Builder(context, R.style.frame_home_ad_AlertDialogStyle).create();
        supportDvdialog.setCancelable(true);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Example: a screen 1080 px wide gives a dialog 864 px wide at 0.8.
        int width = wm.getDefaultDisplay().getWidth();

        TextView understand = (TextView) TopAdLayout.findViewById(R.id.but_understand);
        TextView push_img_mc_types_tv = (TextView) TopAdLayout.findViewById(R.id.push_img_mc_types_tv);
        TextView push_video_mc_types_tv = (TextView) TopAdLayout.findViewById(R.id.push_video_mc_types_tv);
        // The stored picture model list is shown as it is, followed by a fixed suffix.
        push_img_mc_types_tv.setText(SharedPre.getInstance(context).getPushImageMcTypes()+"型号支持照片推送；");

        // Show the C8/C18 models under their YZ08/YZ18 names without duplicates
        String vPushVideoMcTypes = SharedPre.getInstance(context).getPushVideoMcTypes();
        // Example: "YZ08,C8,X" contains YZ08, so ",C8" is removed and it becomes "YZ08,X". "C8,X"
        // has no YZ08, so it becomes "YZ08,X" by renaming.
        if (vPushVideoMcTypes.contains("YZ08")){
            vPushVideoMcTypes = vPushVideoMcTypes.replaceAll(",C8","").replaceAll("C8,","");
        }else{
            vPushVideoMcTypes = vPushVideoMcTypes.replaceAll("C8","YZ08");
        }

        // Same rule for C18 and YZ18. ",C8" does not match inside ",C18", so the two passes do not
        // get in each other's way.
        if (vPushVideoMcTypes.contains("YZ18")){
            vPushVideoMcTypes = vPushVideoMcTypes.replaceAll(",C18","").replaceAll("C18,","");
        }else{
            vPushVideoMcTypes = vPushVideoMcTypes.replaceAll("C18","YZ18");
        }

        push_video_mc_types_tv.setText(vPushVideoMcTypes+"型号支持视频推送。");

        // Showing a dialog on a finishing activity can fail, so show() is skipped then; the window
        // settings below still run.
        if (!isFinishing()) {
            supportDvdialog.show();
        }
        // The size and the inflated layout are set after show(), so this layout replaces the
        // content the AlertDialog builds when it is shown.
        WindowManager.LayoutParams params = supportDvdialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.width = (int) (width * 0.8);
        supportDvdialog.getWindow().setAttributes(params);
        supportDvdialog.getWindow().setContentView(TopAdLayout);
        understand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportDvdialog.cancel();
            }
        });

    }

    /**
     * cameraSelect only decides which option starts highlighted. The highlight color marks the
     * chosen camera, and the other option gets the plain color.
     */
    public void showCamera(final String cameraSelect) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.frame_share_dialog_activity_Style);
        View mInflate = LayoutInflater.from(this).inflate(R.layout.activity_alarm_setting_camera, null);
        final TextView cameraFront = (TextView) mInflate.findViewById(R.id.alarm_setting_camera_front_tv);
        final TextView cameraBack = (TextView) mInflate.findViewById(R.id.alarm_setting_camera_back_tv);
        TextView toneCancel = (TextView) mInflate.findViewById(R.id.alarm_setting_camera_cancel);


        if (cameraSelect.equals("in")){
            cameraFront.setTextColor(Color.parseColor("#29b473"));
            cameraBack.setTextColor(Color.parseColor("#676767"));
        }else{
            cameraFront.setTextColor(Color.parseColor("#676767"));
            cameraBack.setTextColor(Color.parseColor("#29b473"));
        }

        cameraFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request goes out first, and the label then changes right away; the response
                // handler swaps it back if the device refuses or the call fails.
                setCamera("in");
                cameraFront.setTextColor(Color.parseColor("#29b473"));
                cameraBack.setTextColor(Color.parseColor("#676767"));
                camera_select_tv.setText(cameraShowText[0]);
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });

        // The "out" option mirrors the "in" one: it sends "out" and shows label index 1.
        cameraBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCamera("out");
                cameraFront.setTextColor(Color.parseColor("#676767"));
                cameraBack.setTextColor(Color.parseColor("#29b473"));
                camera_select_tv.setText(cameraShowText[1]);
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });

        // Cancel only closes the dialog, so neither the label nor the device setting changes.
        toneCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });
        // The dialog is stored in the field before showing, so the option listeners above can
        // dismiss it later.
        dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        // Anchors the sheet to the bottom of the screen, and the width below is set to the full
        // display width.
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(mInflate);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = d.getWidth();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Passes a tap on the span to the given listener and draws the text in the app's right-column
     * font color.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // super.updateDrawState is not called, so the span gets none of ClickableSpan's
            // default link styling, such as the underline, and only this color is applied.
            ds.setColor(getResources().getColor(R.color.frame_common_font_item_right));
        }
    }
}
