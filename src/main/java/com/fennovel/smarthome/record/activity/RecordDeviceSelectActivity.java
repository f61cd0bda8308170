/*
 * Lets the user pick one option from a dropdown: a photo burst count, a video length, a recording
 * length or a device work mode. The choice goes back to the caller as a device command string
 * under COMMAND_KEY. The RECORD_MODE extra picks the option list and labels in initDate, show
 * handles the XML clicks, and createCommand turns the chosen label into the command. Choosing the
 * standby label starts a SIM card lookup through Api, whose reply arrives in onSimCardResult. The
 * running loading animation doubles as the busy flag and blocks further clicks until that reply
 * comes.
 */
package com.fennovel.smarthome.record.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.SIMCardInfo;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.record.R;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:拍照、拍录像、录音 设置页面 该页面只是列表选择，点击确定的时候返回 选择的内容。
 */
public class RecordDeviceSelectActivity extends BaseActivity {
    /**
     * 选择开关机 拍照
     */
    public static final String RECORD_MODE = "RECORD_MODE";
    /**
     * Distinct mode codes a caller puts under RECORD_MODE; any other value, including the default
     * -1, leaves mDate and the labels unset.
     */
    public static final int RECORD_PHOTO = 0x10;
    public static final int RECORD_VIDEOTAPE = 0x12;
    public static final int RECORD_REDORDING = 0x16;
    public static final int WORK_MODE_ALWAYS_ONLINE = 0x18;
    public static final int WORK_MODE_STAND_BY_POWER = 0x20;

    /**
     * 返回 拍照，拍录像，录音的命令
     */
    public static final String COMMAND_KEY = "command_key";

    /**
     * 使用 mSelectMode 来控制 点击选择开关机模式 的时候 是拍照还是拍录像
     */
    private int mSelectMode = -1;
    /**
     * 设备的iccid   用来查询SIM卡信息
     */
    private String mICCid;
    /**
     * 是否是平台的卡
     */
    private boolean isJMSimCard = false;
    /**
     * 判断是否要跳过检查
     */
    private boolean isJumpOverCheck = false;

    /**
     * 分割 数据的 数组
     */
    private String[] mDate;

    /**
     * 标题 选择模式
     */
    private TextView mTvSelectMode;
    /**
     * 当前选择的结果
     */
    private TextView mTvCount;
    /**
     * 工作模式
     */
    private TextView mTvWorkType;
    /**
     * 不能选择此模式  的提示
     */
    private TextView mTvCannotSelectMode;
    /**
     * 对工作模式做解释
     */
    private TextView mTvWorkExplain;
    /**
     * 选择 的父对象
     */
    private View mPickParent;
    /**
     * 外层布局，用于限制下拉框高度
     */
    private View flParent;
    /**
     * 下拉图标 控制显示隐藏
     */
    private ImageView ivIconDown;
    /**
     * 确定按钮
     */
    private TextView mTvSure;
    /**
     * 显示PopupWindow
     */
    private PopupWindow mPopupWindow;
    /**
     * 加载的动画的控件
     */
    private ImageView mLoadingImg;
    /**
     * 加载的动画的
     */
    private AnimationDrawable mAnimationDrawable;

    /**
     * 当前工作模式
     */
    private String currentWorkMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_record_device_select);

        // Falls back to -1 when the extra is missing, which matches no branch in initDate.
        mSelectMode = getIntent().getIntExtra(RECORD_MODE, -1);
        mICCid = getIntent().getStringExtra("ICCID");

        mTvSelectMode = findViewById(R.id.tv_select_mode);
        mTvCount = findViewById(R.id.tv_count);
        mPickParent = findViewById(R.id.pick_parent);
        flParent = findViewById(R.id.fl_parent);
        //显示工作模式
        mTvWorkType = findViewById(R.id.tv_work_type);
        //显示选择工作模式的说明内容
        mTvWorkExplain = findViewById(R.id.tv_work_type_explain);
        //显示不能选择此模式
        mTvCannotSelectMode = findViewById(R.id.tv_cannot_select_mode);
        //确定
        mTvSure = findViewById(R.id.bt_sure);

        mLoadingImg = findViewById(R.id.loading_img);
        // The loading image's background must be an AnimationDrawable, because its running state
        // is what isNetWorking reports as busy.
        mAnimationDrawable = (AnimationDrawable) mLoadingImg.getBackground();

        ivIconDown = findViewById(R.id.ivIconDown);
        getIntent().getBooleanExtra("shouldShowIcon", false);

        //初始化原始数据
        initDate();
    }

    private void initDate() {
        if (RECORD_PHOTO == mSelectMode) {
            mDate = new String[]{"拍1张", "连拍2张", "连拍3张", "连拍4张", "连拍5张"};

            mTvSelectMode.setText("选择拍照模式");
            mTvCount.setText(mDate[0]);
            // With the picker disabled, the first option set on mTvCount is the value that confirm
            // sends for photo and video.
            mPickParent.setEnabled(false);

        } else if (RECORD_VIDEOTAPE == mSelectMode) {
            mDate = new String[]{"5秒", "10秒", "15秒"};

            mTvSelectMode.setText("选择录像模式");
            mTvCount.setText(mDate[0]);
            mPickParent.setEnabled(false);

        } else if (RECORD_REDORDING == mSelectMode) {
            ivIconDown.setVisibility(View.VISIBLE);
            mDate = new String[]{"1分钟", "10分钟", "30分钟", "1小时", "4小时", "8小时", "12小时", "24小时"};

            mTvSelectMode.setText("选择录音时长");
            // Recording starts at the second option, 10 minutes, although the list begins at 1
            // minute.
            mTvCount.setText(mDate[1]);
        } else if (WORK_MODE_ALWAYS_ONLINE == mSelectMode) {
            mDate = getResources().getStringArray(R.array.frame_work_type);

            mTvSelectMode.setText(R.string.frame_text_select_work_type);
            mTvWorkType.setText(R.string.frame_text_always_online);
            mTvWorkExplain.setText(R.string.frame_text_always_online_info);
            // Both work modes preset the second entry of the resource array, and currentWorkMode
            // from the caller is what later dropdown picks are compared against.
            mTvCount.setText(mDate[1]);
            mTvWorkType.setVisibility(View.VISIBLE);
            mTvWorkExplain.setVisibility(View.VISIBLE);

            currentWorkMode = getIntent().getStringExtra("currentWorkMode");
            // Confirm is greyed and made unclickable when the device already runs "实时在线"; picking
            // a different option in the dropdown makes it clickable again.
            if ("实时在线".equals(currentWorkMode)) {
                mTvSure.setTextColor(Color.GRAY);
                mTvSure.setClickable(false);
            }
        } else if (WORK_MODE_STAND_BY_POWER == mSelectMode) {
            mDate = getResources().getStringArray(R.array.frame_work_type);
            mTvCount.setText(mDate[1]);

            mTvSelectMode.setText(R.string.frame_text_select_work_type);
            mTvWorkType.setText(R.string.frame_text_standby_power_saving);
            mTvWorkExplain.setText(R.string.frame_text_standby_power_saving_info);
            mTvWorkType.setVisibility(View.VISIBLE);
            mTvWorkExplain.setVisibility(View.VISIBLE);
            currentWorkMode = getIntent().getStringExtra("currentWorkMode");
            if ("实时在线".equals(currentWorkMode)) {
                mTvSure.setTextColor(Color.GRAY);
                mTvSure.setClickable(false);
            }
        }
    }


    /**
     * Xml 中设置点击
     *
     * @param view
     */
    public void show(View view) {
        // Every click, cancel included, is ignored while a SIM lookup is in flight.
        if (isNetWorking())
            return;
        int id = view.getId();
        if (id == R.id.pick_parent) {

            mPickParent.setBackgroundResource(R.drawable.frame_top_corner_stroke_shape);
            showPopupWindow(mPickParent);

        } else if (id == R.id.bt_sure) {
            String selectResult = mTvCount.getText().toString();
            //非平台卡并且选择省电模式需要先检查卡信息
            if (!isJMSimCard && getString(R.string.frame_text_stand_power_short).equals(selectResult)) {
                // With isJumpOverCheck set, a successful lookup sends the result from
                // onSimCardResult. The check repeats on each confirm until one lookup succeeds,
                // after which isJMSimCard skips it.
                isJumpOverCheck = true;
                checkSimCardType();
            } else {
                transferInstruction(selectResult);
            }

        } else if (id == R.id.bt_cancel) {
            finish();
        }
    }

    /**
     * 构建 指令返回结果
     *
     * @param selectResult 选择的结果
     */
    private void transferInstruction(String selectResult) {
        Intent intent = new Intent();
        String command = createCommand(selectResult);
        intent.putExtra(COMMAND_KEY, command);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 组装命令
     *
     * @param selectResult 选择的结果
     * @return String
     */
    private String createCommand(String selectResult) {
        String command = null;
        // Work labels are matched against string resources before any digit parsing, so they never
        // reach findTimeInfo.
        if (getString(R.string.frame_text_always_online_short).equals(selectResult)) {
            command = "WORK,0#";
        } else if (getString(R.string.frame_text_stand_power_short).equals(selectResult)) {
            command = "WORK,1#";
        } else {
            // The number comes from the label's digits: "连拍3张" gives 3 and so "PZ,ON,3#", while
            // "15秒" in video mode gives "LX,ON,15#".
            int timeInfo = findTimeInfo(selectResult);
            if (timeInfo == -1) {
                command = null;
            } else if (RECORD_PHOTO == mSelectMode) {
                command = "PZ,ON," + timeInfo + "#";
            } else if (RECORD_VIDEOTAPE == mSelectMode) {
                command = "LX,ON," + timeInfo + "#";
            } else if (RECORD_REDORDING == mSelectMode) {
                // Recording is sent in minutes: "4小时" parses to 4 and becomes "LY,ON,240#", while
                // "30分钟" stays "LY,ON,30#".
                if (selectResult.endsWith("小时")) {
                    command = "LY,ON," + timeInfo * 60 + "#";
                } else {
                    command = "LY,ON," + timeInfo + "#";
                }
            }
        }

        return command;
    }

    /**
     * @param pDropView 下拉框 绑定的控件
     */
    private void showPopupWindow(View pDropView) {
        // A tap while the list is already showing is ignored, so only one popup exists at a time.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        int width = pDropView.getMeasuredWidth();
        View contentView = getLayout(R.layout.record_time_select_layout);

        // Each row gets 30dp, capped at the parent frame's height less 51dp; the eight recording
        // options ask for 240dp and shrink if the frame is shorter.
        int tempHeight = Functions.dip2px(this, 30) * mDate.length;
        int maxHeight = flParent.getMeasuredHeight() - Functions.dip2px(this, 51);
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(tempHeight >= maxHeight ? maxHeight : tempHeight);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // On dismiss the picker gets its normal outline back, replacing the top-corner outline set
        // in show.
        mPopupWindow.setOnDismissListener(() -> mPickParent.setBackgroundResource(R.drawable.frame_common_white_corner_stroke_shape));

        ListView listView = contentView.findViewById(R.id.record_time_list);
        ArrayAdapter<String> vAdapter = new ArrayAdapter<>(this, R.layout.record_select_list_item, mDate);
        listView.setAdapter(vAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            mTvCount.setText(mDate[position]);

            // For work modes, confirm is disabled when the pick equals the device's current mode
            // and enabled otherwise.
            if (WORK_MODE_ALWAYS_ONLINE == mSelectMode || WORK_MODE_STAND_BY_POWER == mSelectMode) {
                if (currentWorkMode.equals(mDate[position])) {
                    mTvSure.setTextColor(Color.GRAY);
                    mTvSure.setClickable(false);
                } else {
                    mTvSure.setTextColor(getResources().getColor(R.color.frame_main_bottom_rb_color_select));
                    mTvSure.setClickable(true);
                }
            }
            // Picking standby starts a lookup with isJumpOverCheck cleared, so success only
            // records the card type and unlocks confirm without leaving the screen.
            if (getString(R.string.frame_text_stand_power_short).equals(mDate[position])) {
                mTvWorkType.setText(R.string.frame_text_standby_power_saving);
                mTvWorkExplain.setText(R.string.frame_text_standby_power_saving_info);
                isJumpOverCheck = false;
                checkSimCardType();
            } else if (getString(R.string.frame_text_always_online_short).equals(mDate[position])) {
                mTvWorkType.setText(R.string.frame_text_always_online);
                mTvWorkExplain.setText(R.string.frame_text_always_online_info);
                // Switching back to always online hides the earlier "cannot select" warning and
                // restores the confirm button disabled by a failed check.
                mTvSure.setEnabled(true);
                if (mTvCannotSelectMode.getVisibility() == View.VISIBLE) {
                    mTvCannotSelectMode.setVisibility(View.GONE);
                }
            }
            mPopupWindow.dismiss();
        });
        mPopupWindow.showAsDropDown(pDropView);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the popup from outliving the activity's window.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 获取时长的字符串 的int值
     *
     * @param timeString String
     * @return int
     */
    private int findTimeInfo(String timeString) {
        // Every non-digit is stripped, so "1小时" yields 1 and "连拍2张" yields 2; a label with no
        // digits leaves an empty string, whose parse failure returns -1.
        String regEx = "[^0-9]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(timeString);

        int i = -1;
        try {
            i = Integer.parseInt(matcher.replaceAll("").trim());
        } catch (NumberFormatException ignored) {
        }

        return i;
    }

    /**
     * 获取SIM卡info
     */
    @Request(tag = "getSimCardInfo")
    public void checkSimCardType() {
        // A second lookup is refused while one is running; otherwise the animation starts and
        // marks the screen busy until onSimCardResult.
        if (isNetWorking())
            return;
        mLoadingImg.setVisibility(View.VISIBLE);
        mAnimationDrawable.start();
        // The reply reaches onSimCardResult through the event bus under the same "getSimCardInfo"
        // tag.
        Api.getInstance().getSimCardInfo(mICCid);
    }

    /**
     * 获取SIM卡info 结果
     *
     * @param busModel
     */
    @Response(tag = "getSimCardInfo")
    public void onSimCardResult(EventBusModel<PackageModel<SIMCardInfo>> busModel) {
        // The animation is stopped only if it is running, and stopping it clears the busy state so
        // clicks work again.
        if (isNetWorking()) {
            //动画停止
            mAnimationDrawable.stop();
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);
        }
        // Status 1 is the only path that reads the package; any other status just shows a
        // connection failure toast and leaves the card state unchanged.
        if (busModel.status == 1) {
            PackageModel<SIMCardInfo> packageModel = busModel.getModel();
            // A nonzero code shows the cannot-select warning, records the card as non-platform and
            // toasts the server's message.
            if (packageModel.code != 0) {
                mTvCannotSelectMode.setVisibility(View.VISIBLE);
                // A failed check disables confirm until a new check succeeds or always online is
                // picked again.
                mTvSure.setEnabled(false);
                isJMSimCard = false;
                showToast(packageModel.message);
            } else {
                isJMSimCard = true;
                mTvSure.setEnabled(true);
                // Only a lookup started from confirm finishes the screen with the chosen label;
                // one started from the dropdown just unlocks confirm.
                if (isJumpOverCheck) {
                    transferInstruction(mTvCount.getText().toString());
                }
            }

        } else {
            showToast("连接服务器失败！");
        }
    }

    /**
     * 是否正在请求服务器
     *
     * @return
     */
    private boolean isNetWorking() {
        // Reports busy exactly while the loading animation runs, and that animation is started
        // only in checkSimCardType.
        return mAnimationDrawable != null && mAnimationDrawable.isRunning();
    }
}
