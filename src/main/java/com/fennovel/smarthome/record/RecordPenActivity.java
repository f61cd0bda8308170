/*
 * Screen for one recording pen, identified by the IMEI passed in the intent. It requests the
 * device status and the newest recorded file through Api calls, and the matching @Response methods
 * render the results. mStateBean holds the last good status. Its fields decide whether taps are
 * allowed (deviceState, sdStatus) and which capture is running (mCurrentState). Taps become device
 * command strings, sent directly or after RecordDeviceSelectActivity returns one. A 30-second
 * CountDownTimer drives re-polling: each status request cancels it, each status response restarts
 * it, and onPause/onResume pause and resume it.
 */
package com.fennovel.smarthome.record;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.bumptech.glide.Glide;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.entity.DevicesEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.RecordBean;
import com.fennovel.smarthome.frame.entity.RecordStateBean;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.BottomNavigationMenu;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.record.activity.InstructionActivity;
import com.fennovel.smarthome.record.activity.RecordDeviceSelectActivity;
import com.fennovel.smarthome.record.activity.RecordListActivity;
import com.fennovel.smarthome.record.activity.RecordPenSettingActivity;
import com.fennovel.smarthome.record.activity.VoiceControlActivity;
import com.fennovel.smarthome.view.RecordStateView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;
import com.lanreto.frame.router.ActivityRouter;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnPreparedListener only to start the SD-card notice sound once it is prepared
 * asynchronously.
 */
public class RecordPenActivity extends BaseActivity implements
        View.OnClickListener, BottomNavigationMenu.OnBottomMenuSelectedListener, MediaPlayer.OnPreparedListener {
    /**
     * The four capture labels come from getState and getVoiceState. They are compared with
     * equals() and also shown as-is in mTvInfo and the confirm dialog, so changing their text
     * changes both logic and UI.
     */
    public static final String VOICE_VIDEO = "录像中";
    public static final String VOICE_PHOTO = "拍照中";
    public static final String VOICE_RECORD = "录音中";
    public static final String VOICE_RECORD_AND_PHOTO = "录音拍照中";
    /**
     * Sentinel for "no capture running" or no status yet. refreshDeviceState never displays it; it
     * blanks it or replaces it with the voice-control label.
     */
    public static final String VOICE_UNKNOWN = "VOICE_UNKNOWN";
    /**
     * These two must equal the playback submenu texts built in initView, because jumpToActivity
     * switches on the selected text.
     */
    public static final String STRING_VIDEO = "拍照视频";
    public static final String STRING_RECORD = "录音";
    private String mDeviceName = "";
    private String mImei;
    private ImageButton mBtVideotape, mBtCamera, mBtLED;
    private TextView mTvAddress, mTvRecordDate, mTvRecordTime;
    private LinearLayout mLLCurrentFile;
    private ImageButton mBtRefresh;
    private NavigationView mNavgationBar;
    private CheckBox mCkRecord;
    private RecordStateView mRecordStateView;
    private ImageView mRecordStateIcon;
    private ImageButton mButtonStop;
    private TextView mTvWorkMode;
    private BottomNavigationMenu mBottomBar;
    private ImageView ivThumbnail, ivTypeIcon;
    /**
     * Starts as VOICE_UNKNOWN, so before the first status response no capture counts as running.
     * It is recomputed in refreshDeviceState and again in showCommandInfo.
     */
    private String mCurrentState = VOICE_UNKNOWN;
    private String voiceTriggerMode = "";
    private TextView mTvInfo;
    /**
     * True when the status reports voice status "0".
     */
    private boolean isOpenVoice = false;
    /**
     * Mode last handed to the picker. onActivityResult reads it on cancel to decide whether to
     * uncheck the record box.
     */
    private int mCurrentMode;
    /**
     * Gate for most taps. False until a status response computes it, so early taps only show the
     * not-online toast.
     */
    private boolean deviceState = false;
    /**
     * Written as a side effect of findState, then passed to the state view. When findState leaves
     * it unchanged, the previous colour stays.
     */
    private int mLineStateColor = Color.parseColor("#7d7d7d");
    /**
     * Request code for the picker screen (0x55 = 85), distinct from the 1001 used for voice
     * control.
     */
    private final int SELECT_RESULT_CODE = 0x55;
    private RecordStateBean mStateBean;
    private MediaPlayer mMediaPlayer;
    /**
     * Set only when the recording picker opens without a confirm dialog. If a command comes back,
     * the record box is ticked at once.
     */
    private boolean isRecord = false;
    /**
     * Kept so later notices can reset the player and reuse the same raw-resource descriptor.
     */
    private AssetFileDescriptor mAssetFileDescriptor;
    private DevicesEntity mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_record_pen);
        // Expects the launching intent to carry "imei", "devicename" and a serializable "device"
        // extra.
        mImei = getIntent().getExtras().getCharSequence("imei").toString();
        mDeviceName = getIntent().getExtras().getCharSequence("devicename").toString();
        mDevice = (DevicesEntity) getIntent().getExtras().getSerializable("device");
        // The guide shows only while the stored count is 0. Saving ++count (1) afterwards means it
        // appears once.
        int count = SharedPre.getInstance(this).getRecordCount();
        if (count == 0) {
            NewbieGuide.with(this).setLabel("guide").alwaysShow(true)
                    .addGuidePage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.record_guide_page_one, R.id.next))
                    .addGuidePage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.record_guide_page_tow, R.id.next))
                    .addGuidePage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.record_guide_page_there, R.id.next))
                    .addGuidePage(GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.record_guide_page_four, R.id.next))
                    .show();
            SharedPre.getInstance(this).saveRecordCount(++count);
        }
        // Closed by onRecordStateResult when the status answer arrives.
        showProgressDialog("请稍后...");
        initView();
        // Both requests are issued together; their responses arrive independently.
        getRecordState();
        getRecentRecord();
    }

    private void initView() {
        mNavgationBar = findViewById(R.id.nav_bar);
        mCkRecord = findViewById(R.id.ck_record);
        mButtonStop = findViewById(R.id.iv_stop);
        ivThumbnail = findViewById(R.id.iv_thumb);
        ivTypeIcon = findViewById(R.id.bt_record_play);
        mBtRefresh = findViewById(R.id.bt_refresh);
        mRecordStateView = findViewById(R.id.record_state_view);
        mTvInfo = findViewById(R.id.tv_record_info);
        mBtVideotape = findViewById(R.id.bt_videotape);
        mBtCamera = findViewById(R.id.bt_camera);
        mBtLED = findViewById(R.id.bt_led);
        mTvAddress = findViewById(R.id.tv_address);
        mTvRecordDate = findViewById(R.id.tv_record_date);
        mTvRecordTime = findViewById(R.id.tv_record_time);
        mLLCurrentFile = findViewById(R.id.record_list_layout);
        mLLCurrentFile.setVisibility(View.INVISIBLE);
        mRecordStateIcon = findViewById(R.id.iv_state_icon);
        mTvWorkMode = findViewById(R.id.tv_work_mode);
        // Record, video and camera stay disabled until a successful status response enables them.
        setCommandEnabled(false);
        // The title falls back to the IMEI when no device name was given.
        mDeviceName = mDeviceName == null || mDeviceName.isEmpty() ? mImei : mDeviceName;
        mNavgationBar.setTitleText(mDeviceName);
        mNavgationBar.getRightButton().setOnClickListener(this);
        loadAnimation();
        // init BottomBar
        mBottomBar = findViewById(R.id.bottom_bar);
        // LinkedHashMap keeps insertion order, so menus and submenus appear as put here. The
        // submenu texts are what jumpToActivity matches on.
        LinkedHashMap<String, String[]> menuItem = new LinkedHashMap<>();
        menuItem.put("回放", new String[]{"拍照视频", "录音"});
        menuItem.put("更多", new String[]{"流量", "设置", "待机指令"});
        // The drawable keys must equal the menu titles used in menuItem.
        mBottomBar.fillMenuDrawable("回放", R.drawable.frame_playback_icon);
        mBottomBar.fillMenuDrawable("更多", R.drawable.frame_bt_record_more_icon);
        mBottomBar.setMenuItemDate(menuItem);
        mBottomBar.setOnBottomMenuSelectedListener(this);

        // place the work mode label just above the state view once it is laid out
        mRecordStateView.post(() -> {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) mTvWorkMode.getLayoutParams();
            // Example: a state-view top offset of 120 px and a label height of 40 px give a
            // topMargin of 80. A negative result is clamped to 0.
            int centerBottom = mRecordStateView.getStateViewTopOffset() - mTvWorkMode.getMeasuredHeight();
            layoutParams.topMargin = centerBottom > 0 ? centerBottom : 0;
            mTvWorkMode.requestLayout();
        });

    }

    /**
     * The animation runs on the refresh button while a recent-record request is pending. 500 ms
     * per cycle with a linear interpolator gives an even speed.
     */
    private void loadAnimation() {
        mVAnimationDrawable = AnimationUtils.loadAnimation(this, R.anim.frame_view_wait_progress_dialog);
        mVAnimationDrawable.setDuration(500);
        LinearInterpolator lin = new LinearInterpolator();
        mVAnimationDrawable.setInterpolator(lin);
    }

    /**
     * show() treats the presence of this animation on the refresh button as "refresh in progress".
     */
    private Animation mVAnimationDrawable;

    /**
     * Dispatches taps by view id. Capture buttons check in order: device online, SD card present,
     * then either switch off the running capture or open the picker flow.
     */
    public void show(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.record_list_layout) {
            // The tag is the file type set by onRecentRecordResult. It stays null until a record
            // has loaded, so earlier taps do nothing.
            if (mTvRecordTime.getTag() != null) {
                String fileType = (String) mTvRecordTime.getTag();
                if ("AUDIO".equals(fileType)) {
                    toRecordListActivity();
                } else {
                    toMediaPhotographActivity();
                }
            }
        } else if (viewId == R.id.bt_refresh) {
            // Taps are ignored while the spin is running, which lasts until 3 s after the
            // recent-record response.
            if (mBtRefresh.getAnimation() == null) {
                getRecordState();
                getRecentRecord();
            }
        } else if (viewId == R.id.bt_videotape) {
            if (!deviceState) {
                showToast("设备不在线");
                return;
            }
            if (isShowSdCardVoice()) {
                showSdCardNotice();
                return;
            }
            // If video is already running, a tap sends the off command directly. Otherwise
            // showCommandInfo may ask for confirmation first.
            if (mCurrentState.equals(RecordPenActivity.VOICE_VIDEO)) {
                sendCommand("LX,OFF#", "正在关闭录像...");
            } else {
                showCommandInfo(RecordDeviceSelectActivity.RECORD_VIDEOTAPE);
            }
        } else if (viewId == R.id.bt_camera) {
            if (!deviceState) {
                showToast("设备不在线");
                return;
            }
            if (isShowSdCardVoice()) {
                showSdCardNotice();
                return;
            }
            if (mCurrentState.equals(RecordPenActivity.VOICE_PHOTO)) {
                sendCommand("PZ,OFF#", "正在关闭拍照...");
            } else {
                showCommandInfo(RecordDeviceSelectActivity.RECORD_PHOTO);
            }

        } else if (viewId == R.id.ck_record) {
            if (!deviceState) {
                showToast("设备不在线");
                // The checkbox toggles itself on tap, so each branch unchecks it. Its real state
                // is set later by refreshDeviceState or onActivityResult.
                mCkRecord.setChecked(false);
                return;
            }
            if (isShowSdCardVoice()) {
                mCkRecord.setChecked(false);
                showSdCardNotice();
                return;
            }
            if (isOpenVoice) {
                mCkRecord.setChecked(false);
            }
            // Recording also counts as running in the combined record-and-photo state, so both
            // states switch recording off.
            if (mCurrentState.equals(VOICE_RECORD) || mCurrentState.equals(VOICE_RECORD_AND_PHOTO)) {
                sendCommand("LY,OFF#", "正在关闭录音...");
                mCkRecord.setChecked(false);
            } else {
                mCkRecord.setChecked(false);
                showCommandInfo(RecordDeviceSelectActivity.RECORD_REDORDING);
            }
        } else if (viewId == R.id.iv_state_icon) {
            if (!deviceState) {
                showToast("设备不在线");
                return;
            }
            if (isShowSdCardVoice()) {
                showSdCardNotice();
                return;
            }
            // Returning from request 1001 triggers a fresh poll in onActivityResult.
            Intent intent = new Intent(RecordPenActivity.this, VoiceControlActivity.class);
            intent.putExtra("imei", mImei);
            startActivityForResult(intent, 1001);
        } else if (viewId == R.id.iv_stop) {
            // Unlike the other actions there is no online check here; it sends the voice-control
            // off command.
            if (isShowSdCardVoice()) {
                showSdCardNotice();
            } else {
                sendCommand("SODALM,OFF#", "正在关闭声控...");
            }
        } else if (viewId == R.id.tv_work_mode) {
            if (mDevice == null || mStateBean == null) {
                return;
            }
            if (!deviceState) {
                showToast("设备不在线");
            } else {
                String workMode = mStateBean.getWorkMode();
                // Work mode "0" opens the always-online picker and "1" the standby picker. Any
                // other value does nothing.
                if ("0".equals(workMode)) {
                    selectCommand(RecordDeviceSelectActivity.WORK_MODE_ALWAYS_ONLINE);
                } else if ("1".equals(workMode)) {
                    selectCommand(RecordDeviceSelectActivity.WORK_MODE_STAND_BY_POWER);
                }
            }
        } else if (viewId == R.id.bt_led) {
            if (mStateBean == null) {
                return;
            }
            if (!deviceState) {
                showToast("设备不在线");
            } else {
                String ledStatus = mStateBean.getLedStatus();
                // LED status "0" sends HIDE,2#; any other value, including null, sends HIDE,0#.
                if ("0".equals(ledStatus)) {
                    sendCommand("HIDE,2#", "正在打开LED,请稍后...");
                } else {
                    sendCommand("HIDE,0#", "正在关闭LED,请稍后...");
                }


            }
        }
    }

    private boolean isShowSdCardVoice() {
        // True only once a status has been received whose sdStatus is "0"; with no status yet it
        // returns false.
        return mStateBean != null && "0".equals(mStateBean.sdStatus);
    }

    /**
     * Recomputes the state from mStateBean. Video asks for confirmation whenever any capture is
     * active. Recording and photo ask only when video is active. Example: state VOICE_RECORD plus
     * a camera tap opens the picker with no dialog.
     */
    private void showCommandInfo(int mode) {
        mCurrentState = getState(mStateBean);
        if (mode == RecordDeviceSelectActivity.RECORD_VIDEOTAPE) {
            if (mCurrentState.equals(VOICE_UNKNOWN)) {
                selectCommand(mode);
            } else {
                showDialog(mCurrentState, mode);
            }
        } else if (mode == RecordDeviceSelectActivity.RECORD_REDORDING) {
            if (mCurrentState.equals(VOICE_VIDEO)) {
                showDialog(mCurrentState, mode);
            } else {
                isRecord = true;
                selectCommand(mode);
            }

        } else {
            if (mCurrentState.equals(VOICE_VIDEO)) {
                showDialog(mCurrentState, mode);
            } else {
                selectCommand(mode);
            }
        }
    }

    /**
     * Shows the running state label followed by "...". Continue opens the picker for currentMode;
     * cancel does nothing.
     */
    private void showDialog(String text, int currentMode) {
        CommonDialog commonDialog = new CommonDialog(RecordPenActivity.this);
        commonDialog.createDialog().hideTextTitle()
                .setSecondInfo(text + "...")
                .setTextOk("继续")
                .setTextCancel("取消")
                .setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        selectCommand(currentMode);
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                })
                .showDialog();
    }

    /**
     * Needs mDevice for its SIM. Passes the current work-mode label text and records the mode for
     * onActivityResult.
     */
    private void selectCommand(int mode) {
        Intent intent = new Intent(this, RecordDeviceSelectActivity.class);
        intent.putExtra("RECORD_MODE", mode);
        intent.putExtra("ICCID", mDevice.getSim());
        intent.putExtra("currentWorkMode", mTvWorkMode.getText().toString());
        mCurrentMode = mode;
        startActivityForResult(intent, SELECT_RESULT_CODE);
    }

    /**
     * 获取设备状态
     */
    @Request(tag = "getRecordState")
    public void getRecordState() {
        // Cancelling first stops a timed poll from firing while this one is pending.
        // onRecordStateResult restarts the timer.
        mDownTimer.cancel();
        Api.getInstance().getRecordState(mImei);
    }

    /**
     * Duration and interval are both 30 s, so onTick does nothing useful. onFinish runs one poll,
     * and that poll's response restarts the timer.
     */
    private RefreshWork mDownTimer = new RefreshWork(30 * 1000, 30 * 1000);

    private class RefreshWork extends CountDownTimer {

        RefreshWork(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            getRecordState();
            getRecentRecord();
        }

        /**
         * Set only by pause(), so onResume restarts the timer only after onPause cancelled it.
         */
        private boolean isPaused = false;

        private void pause() {
            cancel();
            isPaused = true;
        }

        private void resume() {
            // CountDownTimer.start() begins again from the full 30 s; the remaining time is not
            // resumed.
            start();
            isPaused = false;
        }
    }

    @Response(tag = "getRecordState")
    public void onRecordStateResult(EventBusModel<PackageModel<RecordStateBean>> pModel) {
        closeProgressDialog();
        // Failure shows the generic localized error. The timer is still restarted below, so
        // polling continues.
        if (pModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            PackageModel<RecordStateBean> model = pModel.getModel();
            if (model.code == 0) {
                RecordStateBean result = model.getResult();
                // A null result returns before mDownTimer.start(), so timed polling stops until
                // another request is made.
                if (result == null) {
                    return;
                }
                if ("0".equals(result.sdStatus)) {
                    showSdCardNotice();
                }
                mStateBean = result;
                // Voice status "0" means voice control is on.
                isOpenVoice = mStateBean.getVoiceStatus().equals("0");
                voiceTriggerMode = mStateBean.getVoiceTriggerMode();
                // Example: work mode "1" with status "0" gives true. Work mode "0" with status "0"
                // gives false. Status "4" gives false whatever the work mode.
                deviceState = TextUtils.equals("1", mStateBean.getWorkMode()) || !mStateBean.getStatus().equals("0");
                deviceState = deviceState && !mStateBean.getStatus().equals("4");
                String mWorkMode = mStateBean.getWorkMode();
                // Work mode "1" shows the standby label; every other value shows always-online.
                mTvWorkMode.setText(getString(
                        TextUtils.equals("1", mWorkMode) ?
                                R.string.frame_text_stand_power_short
                                : R.string.frame_text_always_online_short));
                refreshDeviceState(result);
                // Commands are enabled only from this successful path.
                setCommandEnabled(true);
            } else {
                showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        }
        mDownTimer.start();
    }

    /**
     * The first call creates the player from the raw resource and prepares it asynchronously, and
     * onPrepared starts it. Later calls reset and replay it unless it is already playing. The
     * toast sits in finally, so it appears even if loading throws IOException.
     */
    private void showSdCardNotice() {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mAssetFileDescriptor = getResources().openRawResourceFd(R.raw.sd_card_notice);
                mMediaPlayer.setDataSource(mAssetFileDescriptor.getFileDescriptor(),
                        mAssetFileDescriptor.getStartOffset(), mAssetFileDescriptor.getLength());
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.prepareAsync();
            } else if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mAssetFileDescriptor.getFileDescriptor(),
                        mAssetFileDescriptor.getStartOffset(), mAssetFileDescriptor.getLength());
                mMediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            showToast("检测到未安装SD卡，录音笔无法正常工作!");
        }
    }


    /**
     * Info text: the active capture label if any. With none and voice on, a voice prefix plus the
     * trigger label. Otherwise empty. Example: no capture, voice on, trigger "1" gives the prefix
     * plus VOICE_VIDEO.
     */
    private void refreshDeviceState(RecordStateBean stateBean) {
        mCurrentState = getState(stateBean);
        String state = mCurrentState;
        if (TextUtils.equals(mCurrentState, VOICE_UNKNOWN) && isOpenVoice) {
            state = "声控" + getVoiceState(voiceTriggerMode);
        } else if (VOICE_UNKNOWN.equals(mCurrentState)) {
            state = "";
        }
        mTvInfo.setText(state);
        if (mCurrentState.equals(VOICE_RECORD) || mCurrentState.equals(VOICE_RECORD_AND_PHOTO)) {
            mCkRecord.setChecked(true);
        } else {
            mCkRecord.setChecked(false);
        }
        if (mCurrentState.equals(VOICE_VIDEO)) {
            mBtVideotape.setImageResource(R.drawable.frame_record_videotape_selected_icon);
        } else {
            mBtVideotape.setImageResource(R.drawable.frame_record_videotape_unselected_icon);
        }
        // The stop button appears only when voice control is on and the device counts as online.
        if (isOpenVoice && deviceState) {
            mButtonStop.setVisibility(View.VISIBLE);
            mRecordStateIcon.setImageResource(R.drawable.frame_record_open_state_icon);
        } else {
            mButtonStop.setVisibility(View.GONE);
            mRecordStateIcon.setImageResource(R.drawable.frame_record_close_state_icon);
        }
        // Both branches show the LED button. Status "0" shows the off icon; anything else shows
        // the on icon.
        if ("0".equals(stateBean.getLedStatus())) {
            mBtLED.setVisibility(View.VISIBLE);
            mBtLED.setImageResource(R.drawable.frame_led_light_off);
        } else {
            mBtLED.setVisibility(View.VISIBLE);
            mBtLED.setImageResource(R.drawable.frame_led_light_on);
        }
        int resourceId = findResourceId(stateBean);
        String electQuantity = stateBean.getElectQuantity();
        // findState must run before refreshState because it sets mLineStateColor.
        String status = findState(stateBean);
        int signalLevel = getSignalLevel(stateBean);
        String charging = getChargeState(stateBean);
        mRecordStateView.refreshState(resourceId, electQuantity, signalLevel, status, mLineStateColor, charging);
    }


    /**
     * Example: chargingState "1" with chargingFull "0" gives the charging label. chargingFull "1"
     * gives the full label whatever chargingState is. Anything else gives the plain battery label.
     */
    private String getChargeState(RecordStateBean stateBean) {
        final String chargingState = stateBean.getChargingState();
        final String chargingFull = stateBean.getChargingFull();
        if (TextUtils.equals("1", chargingState) && TextUtils.equals("0", chargingFull)) {
            return "充电中";
        } else if (TextUtils.equals("1", chargingFull)) {
            return "已充满";
        } else {
            return "电量";
        }
    }

    /**
     * Adds 1 to the GPS signal value and caps the result at 5: "2" gives 3, "4" or more gives 5.
     * Text that cannot be parsed, including null, gives 0.
     */
    private int getSignalLevel(RecordStateBean stateBean) {
        int level;
        try {
            int gpsSignal = Integer.parseInt(stateBean.getGpsSignal());
            level = gpsSignal + 1;
            if (level >= 5) {
                level = 5;
            }
        } catch (NumberFormatException ignored) {
            level = 0;
        }
        return level;
    }

    /**
     * Status "4" is checked first, ahead of work mode. Work mode "1" then returns an empty label
     * and leaves the colour unchanged. After that, statuses 1, 2 and 3 each have their own label
     * and colour, and anything else falls to gray.
     */
    private String findState(RecordStateBean stateBean) {
        String resultState;
        String status = stateBean.getStatus();
        if ("4".equals(status)) {
            mLineStateColor = getResources().getColor(R.color.frame_color_ff4151);
            resultState = "关机";
        } else if ("1".equals(stateBean.getWorkMode())) {
            resultState = "";
        } else if ("1".equals(status)) {
            mLineStateColor = getResources().getColor(R.color.frame_color_ff4151);
            resultState = "静止";
        } else if ("2".equals(status)) {
            mLineStateColor = getResources().getColor(R.color.frame_color_29b473);
            resultState = "运动";
        } else if ("3".equals(status)) {
            mLineStateColor = getResources().getColor(R.color.frame_color_29b473);
            resultState = "在线";
        } else {
            mLineStateColor = getResources().getColor(R.color.frame_color_7d7d7d);
            resultState = "离线";
        }
        return resultState;
    }

    /**
     * Priority order: photo and audio both "0", then photo, then video, then audio. Example: photo
     * "0" with video "0" yields VOICE_PHOTO, because photo is checked before video.
     */
    private String getState(RecordStateBean stateBean) {
        String currentState;
        if (stateBean == null) {
            currentState = VOICE_UNKNOWN;
        } else {
            String photoStatus = stateBean.getPhotoStatus();
            String videoStatus = stateBean.getVideoStatus();
            String audioStatus = stateBean.getRecordingState();
            if ("0".equals(photoStatus) && "0".equals(audioStatus)) {
                currentState = RecordPenActivity.VOICE_RECORD_AND_PHOTO;
            } else if ("0".equals(photoStatus)) {
                currentState = RecordPenActivity.VOICE_PHOTO;
            } else if ("0".equals(videoStatus)) {
                currentState = RecordPenActivity.VOICE_VIDEO;
            } else if ("0".equals(audioStatus)) {
                currentState = VOICE_RECORD;
            } else {
                currentState = RecordPenActivity.VOICE_UNKNOWN;
            }
        }
        return currentState;
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        // The activity is started by class name through ActivityRouter. Any exception, such as the
        // component being absent, becomes a toast.
        if (vId == R.id.right_button) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("imei", mImei);
                ActivityRouter.startActivity(activity, "com.fennovel.smarthome.activity.ParkingLockInfoActivity", bundle);
            } catch (Exception e) {
                showToast("未检测到组件！");
            }
        }
    }

    /**
     * Does nothing when mDevice is null. Otherwise it passes the device's camera, video and photo
     * flags to the media screen.
     */
    private void toMediaPhotographActivity() {
        if (mDevice != null) {
            Bundle bundle = new Bundle();
            bundle.putString("imei", mImei);
            bundle.putString("cameraFlag", mDevice.getCameraFlag());
            bundle.putString("videoFlag", mDevice.getVideoFlag());
            bundle.putString("photoFlag", mDevice.getPhotoFlag());
            bundle.putString("videoorphoto", "15");
            bundle.putString("videoorphototitle", "拍照视频");
            bundle.putBoolean("camer_flag", true);
            ActivityRouter.startActivity(activity, "com.fennovel.smarthome.media.activity.MediaPhotographActivity", bundle);
        }
    }


    private void toRecordListActivity() {
        Intent intent = new Intent(this, RecordListActivity.class);
        intent.putExtra("imei", mImei);
        startActivity(intent);
    }

    /**
     * 发送指令
     */
    @Request(tag = "sendCommand")
    public void sendCommand(String str, String msg) {
        if (msg == null) {
            showProgressDialog("正在发送指令，请稍后...");
        } else {
            showProgressDialog(msg);
        }
        if (mDownTimer != null) mDownTimer.cancel();
        Api.getInstance().sendCommd(mImei, str);
        if (str.contains("PZ,ON")) {
            mBtCamera.setImageResource(R.drawable.frame_camera_selected_icon);
        }
    }

    /**
     * 指令响应
     */
    @Response(tag = "sendCommand")
    public void onCommandResult(EventBusModel<PackageModel<String>> pModel) {
        // The camera icon is reset on every response before the outcome toast. The re-poll below
        // runs whatever the result was.
        mBtCamera.setImageResource(R.drawable.frame_camera_unselected_icon);
        if (pModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            if (pModel.getModel() == null) {
                showToast(pModel.msg);
            } else {
                if (pModel.getModel().code == 0) {
                    showToast(pModel.getModel().message);
                } else {
                    showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
                }
            }
        }
        getRecordState();
        getRecentRecord();
    }

    /**
     * 获取最新的文件记录
     */
    @Request(tag = "getRecentRecord")
    public void getRecentRecord() {
        // Starting the animation also blocks the refresh button in show() until it is cleared.
        Api.getInstance().getRecentRecord(mImei);
        mBtRefresh.startAnimation(mVAnimationDrawable);
    }

    /**
     * 最新的文件记录响应
     */
    @Response(tag = "getRecentRecord")
    public void onRecentRecordResult(EventBusModel<PackageModel<RecordBean>> pModel) {
        // Clearing 3 s after the response keeps the refresh button blocked for at least that long.
        mBtRefresh.postDelayed(() -> mBtRefresh.clearAnimation(), 3 * 1000);
        // Any other status or code leaves the previous file card unchanged.
        if (pModel.status == 1 && pModel.getModel().code == 0) {
            RecordBean recordInfo = pModel.getModel().getResult();
            if (recordInfo != null) {
                String duration = recordInfo.getAvinfo();
                String recordDate = recordInfo.getRecordDate();
                // Audio rows show the duration and a play icon. Other types show the file name and
                // a thumbnail, if one is available.
                if ("AUDIO".equals(recordInfo.getFileType())) {
                    if (!TextUtils.isEmpty(duration)) {
                        // The duration must be an optional minus sign and digits, with an
                        // optional decimal part. Valid text is rounded to whole seconds, for
                        // example "12.6" shows "13s". Any other text leaves the time
                        // empty.
                        boolean matches = duration.matches("-?[0-9]+\\.?[0-9]*");
                        if (matches) {
                            Double aDouble = Double.valueOf(duration);
                            mTvRecordTime.setText(Math.round(aDouble) + "s");
                        } else {
                            mTvRecordTime.setText("");
                        }
                    } else {
                        mTvRecordTime.setText("");
                    }
                    ivTypeIcon.setImageResource(R.drawable.frame_record_play_icon);
                    ivTypeIcon.setVisibility(View.VISIBLE);
                    ivThumbnail.setVisibility(View.GONE);
                } else {
                    mTvRecordTime.setText(recordInfo.getFname() == null ? "" : recordInfo.getFname());
                    // PIC hides the play overlay; every other non-audio type shows the video play
                    // overlay.
                    if ("PIC".equals(recordInfo.getFileType())) {
                        ivTypeIcon.setVisibility(View.GONE);
                    } else {
                        ivTypeIcon.setVisibility(View.VISIBLE);
                        ivTypeIcon.setImageResource(R.drawable.frame_video_play_thumb_icon);
                    }
                    ivThumbnail.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(recordInfo.getShrinkKey())) {
                        ivThumbnail.setVisibility(View.GONE);
                    } else {
                        ivThumbnail.setVisibility(View.VISIBLE);
                        // The thumbnail URL is the file base URL for the current environment
                        // followed by the shrink key.
                        Glide.with(this).load(UrlHelper.getFileUrl(Global.isTestEnvironment) + recordInfo.getShrinkKey())
                                .centerCrop()
                                .error(com.fennovel.smarthome.frame.R.drawable.frame_load_error_image)
                                .placeholder(R.drawable.frame_default_load_image)
                                .into(ivThumbnail);
                    }
                }
                if ("PHONIC".equals(recordInfo.getTriggerType())) {
                    // setCompoundDrawables uses the drawable's own bounds, so they must be set
                    // first or the icon will not appear.
                    Drawable drawable = getResources().getDrawable(R.drawable.frame_recording_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvRecordDate.setCompoundDrawables(null, null, drawable, null);
                }
                mTvAddress.setText(recordInfo.getFileAddr());
                mTvRecordDate.setText(recordDate);
                // The file type stored here decides which screen show() opens when the file card
                // is tapped.
                mTvRecordTime.setTag(recordInfo.getFileType());
                mLLCurrentFile.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with data carries the chosen command under "command_key". No data means the
        // picker was cancelled; only a recording cancel unchecks the box.
        if (requestCode == SELECT_RESULT_CODE) {
            if (data != null) {
                if (isRecord) {
                    mCkRecord.setChecked(true);
                }
                String command = data.getStringExtra("command_key");
                if (command == null) {
                    return;
                }
                // The buttons stay disabled until the next successful status response re-enables
                // them.
                setCommandEnabled(false);
                sendCommand(command, null);
            } else {
                if (mCurrentMode == RecordDeviceSelectActivity.RECORD_REDORDING) {
                    mCkRecord.setChecked(false);
                }
            }
            isRecord = false;
        } else if (requestCode == 1001) {
            getRecordState();
            getRecentRecord();
        }
    }

    /**
     * The LED, refresh and voice-control views are not affected here.
     */
    private void setCommandEnabled(boolean enabled) {
        mCkRecord.setEnabled(enabled);
        mBtVideotape.setEnabled(enabled);
        mBtCamera.setEnabled(enabled);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts polling only if onPause paused it.
        if (mDownTimer.isPaused) {
            mDownTimer.resume();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops and releases the notice player so no playback outlives the screen.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRecordStateView != null) {
            mRecordStateView.reset();
        }
        super.onDestroy();
        mDownTimer.cancel();
        mBtRefresh.clearAnimation();
    }

    /**
     * Same priority as getState, except that photo alone already takes the camera icon, so the
     * record-and-photo state also shows it.
     */
    private int findResourceId(RecordStateBean stateBean) {
        int photoResId;
        String photoStatus = stateBean.getPhotoStatus();
        String videoStatus = stateBean.getVideoStatus();
        String audioStatus = stateBean.getRecordingState();
        if ("0".equals(photoStatus)) {
            photoResId = R.drawable.frame_device_camera_icon;
        } else if ("0".equals(videoStatus)) {
            photoResId = R.drawable.frame_device_videotape_state_icon;
        } else if ("0".equals(audioStatus)) {
            photoResId = R.drawable.frame_device_record_state_icon;
        } else {
            photoResId = R.drawable.frame_device_unknow_state_icon;
        }
        return photoResId;
    }

    /**
     * Runs on the main thread. Only events tagged "editTitle" change the title; the event must be
     * a String.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditSuccess(EventBusModel model) {
        if ("editTitle".equals(model.tag)) {
            mNavgationBar.setTitleText((String) model.event);
        }
    }

    /**
     * Top-level menu taps do nothing; only submenu items act.
     */
    @Override
    public void onMenuItemSelected(String itemText, int itemPosition) {
    }


    @Override
    public void onSubMenuItemSelected(String subItemText, int subItemPosition) {
        jumpToActivity(subItemText);
    }

    /**
     * Routes by submenu text. Settings needs a loaded status and passes it on. The data-plan entry
     * needs a non-empty SIM. The standby-instruction entry needs an IMEI.
     */
    private void jumpToActivity(String subMenuText) {
        switch (subMenuText) {
            case STRING_RECORD:
                toRecordListActivity();
                break;
            case STRING_VIDEO:
                try {
                    toMediaPhotographActivity();
                } catch (Exception e) {
                    showToast("未检测到组件！");
                }
                break;
            case "设置":
                if (mStateBean == null) {
                    showToast("未获取到设备状态,请刷新数据重试!");
                    return;
                }
                Intent intent = new Intent(this, RecordPenSettingActivity.class);
                intent.putExtra("imei", mImei);
                intent.putExtra("recordStateBean", mStateBean);
                startActivity(intent);
                break;
            case "待机指令":
                if (!TextUtils.isEmpty(mImei)) {
                    Intent intentInstruction = new Intent(this, InstructionActivity.class);
                    intentInstruction.putExtra("imei", mImei);
                    startActivity(intentInstruction);
                }
                break;
            case "流量":
                if (mDevice != null && mDevice.getSim()!=null && !mDevice.getSim().isEmpty()) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("sim", mDevice.getSim());
                        ActivityRouter.startActivity(activity, "com.fennovel.smarthome.activity.MallActivity", bundle);
                    } catch (Exception e) {
                        showToast("未检测到组件！");
                    }
                }else {
                    showToast("未获取到SIM卡信息，不能进行充值！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps voice trigger modes "0" to "3" onto the capture labels. Any other value, including
     * null, gives an empty string.
     */
    public String getVoiceState(String voiceTriggerMode) {
        String mVoiceState = "";
        if (TextUtils.equals("0", voiceTriggerMode)) {
            mVoiceState = RecordPenActivity.VOICE_RECORD;
        } else if (TextUtils.equals("1", voiceTriggerMode)) {
            mVoiceState = RecordPenActivity.VOICE_VIDEO;
        } else if (TextUtils.equals("2", voiceTriggerMode)) {
            mVoiceState = RecordPenActivity.VOICE_PHOTO;
        } else if (TextUtils.equals("3", voiceTriggerMode)) {
            mVoiceState = RecordPenActivity.VOICE_RECORD_AND_PHOTO;
        }
        return mVoiceState;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts only once asynchronous preparation has finished.
        mp.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the timer and marks it paused, so no poll fires while the screen is in the
        // background.
        mDownTimer.pause();
    }
}
