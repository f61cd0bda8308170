/*
 * Lets the user edit a consumption-record filter handed in as the "ConsumeInfo" extra, and posts
 * the edited RequestConsumeInfo on the event bus when confirmed. onCreate copies the incoming type
 * code into two checkboxes and copies the two dates into their labels. After that, checkbox
 * listeners keep mInfo.type in step with the boxes as one of "", "1", "2" or "1,2". The date
 * labels are filled through picker dialogs, and the confirm button checks them, writes the dates
 * and the rebuilt comma list of alarm types back into mInfo, posts it and closes. Reset clears
 * boxes, dates, type and alarm types without leaving the screen.
 */
package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.entity.RequestConsumeInfo;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.entity.AlarmTypeEntity;
import com.fennovel.smarthome.frame.views.wheelview.views.DateSelectDialog;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p/>
 * 消费记录筛选
 */
public class MineFilterActivity extends BaseActivity implements View.OnClickListener {

    public final static int SMS = 1;
    public final static int PHONE = 2;
    public final static int PHONE_SMS = 3;
    public final static int EMPTY = 4;

    private CheckBox mDianhuaRB;
    private CheckBox mDuanxinRB;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mResetTV;
    private TextView mYesTV;
    private int w_screen;
    private int h_screen;
    /**
     * Replaced in onCreate by the deserialized extra, so every edit on this screen goes to that
     * received object, and that object is what gets posted.
     */
    private RequestConsumeInfo mInfo = new RequestConsumeInfo();
    /**
     * Alarm type codes split from mInfo.typeList; they are joined back into typeList on confirm
     * and emptied by reset.
     */
    private List<String> mAlarmTypes;
    private List<AlarmTypeEntity> entities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_xiaofei);
        // The extra must be present, because getExtras() and the cast are used without a check and
        // mInfo.type and typeList are dereferenced below.
        mInfo = (RequestConsumeInfo) getIntent().getExtras().getSerializable("ConsumeInfo");
        mAlarmTypes = new ArrayList<>();
        // Must run after mInfo is read from the intent, since it parses mInfo.typeList.
        getAlarmTypes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        w_screen = dm.widthPixels;
        h_screen = dm.heightPixels;
        mDianhuaRB = (CheckBox) findViewById(R.id.cb_dianhua);
        mDuanxinRB = (CheckBox) findViewById(R.id.cb_duanxin);
        mStartTimeTv = (TextView) findViewById(R.id.tv_start_time);
        mEndTimeTv = (TextView) findViewById(R.id.tv_end_time);
        mResetTV = (TextView) findViewById(R.id.tv_reset);
        mYesTV = (TextView) findViewById(R.id.tv_yes);
        mStartTimeTv.setOnClickListener(this);
        mEndTimeTv.setOnClickListener(this);
        mResetTV.setOnClickListener(this);
        mYesTV.setOnClickListener(this);
        // The listeners are attached only after this block, so setting the boxes here leaves
        // mInfo.type unchanged.
        if (mInfo.type.equals("1")) {
            mDianhuaRB.setChecked(true);
            mDuanxinRB.setChecked(false);
        } else if (mInfo.type.equals("2")) {
            mDianhuaRB.setChecked(false);
            mDuanxinRB.setChecked(true);
        } else if (mInfo.type.equals("1,2")) {
            mDianhuaRB.setChecked(true);
            mDuanxinRB.setChecked(true);
        } else {
            mDianhuaRB.setChecked(false);
            mDuanxinRB.setChecked(false);
        }
        // Maps the phone box onto the type code: checking turns "2" into "1,2" and "" into "1";
        // unchecking turns "1" into "" and "1,2" into "2"; any other code is left as it is.
        mDianhuaRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("lmj", "isChecked===" + isChecked);
                if (isChecked) {
                    if (TextUtils.equals(mInfo.type, "2")) {
                        mInfo.type = "1,2";
                    } else if (TextUtils.equals(mInfo.type, "")) {
                        mInfo.type = "1";
                    }
                } else {
                    if (TextUtils.equals(mInfo.type, "1")) {
                        mInfo.type = "";
                    } else if (TextUtils.equals(mInfo.type, "1,2")) {
                        mInfo.type = "2";
                    }
                }
            }
        });
        // Mirror of the phone box for code "2": checking turns "1" into "1,2" and "" into "2";
        // unchecking turns "2" into "" and "1,2" into "1".
        mDuanxinRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (TextUtils.equals(mInfo.type, "1")) {
                        mInfo.type = "1,2";
                    } else if (TextUtils.equals(mInfo.type, "")) {
                        mInfo.type = "2";
                    }
                } else {
                    if (TextUtils.equals(mInfo.type, "2")) {
                        mInfo.type = "";
                    } else if (TextUtils.equals(mInfo.type, "1,2")) {
                        mInfo.type = "1";
                    }
                }
            }
        });
        mStartTimeTv.setText(mInfo.starTime);
        mEndTimeTv.setText(mInfo.endTime);
        if (mInfo.type.equalsIgnoreCase("1")) {
            mDianhuaRB.setChecked(true);
        } else if (mInfo.type.equalsIgnoreCase("2")) {
            mDuanxinRB.setChecked(true);
        }
    }

    /**
     * Only a typeList longer than one character is split, so a single code such as "3" is dropped,
     * while "3,5," yields ["3","5"] because split discards trailing empty strings.
     */
    private void getAlarmTypes() {
        if (mInfo.typeList.length() > 1) {
            String[] typeArray = mInfo.typeList.split(",");
            for (String type : typeArray) {
                mAlarmTypes.add(type);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time:
                final DateSelectDialog dateSelectDialog = new DateSelectDialog(this);
                dateSelectDialog.setLayoutId(R.layout.util_views_timepicker_popu);
                dateSelectDialog.setBirthdayListener(new DateSelectDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day, String hour, String min) {
                        // The month is zero-padded to two digits but the day is used as delivered,
                        // e.g. month "3" and day "7" give "-03-7" after the year.
                        String selectDate = year + "-" + (month.length() == 1 ? "0" + month : month) + "-" + day;
                        Log.e("lmj", "selectDate=" + selectDate);
                        String vCurrentDate = CalendarHelper.getCurrentDate(CalendarHelper.DATEFORMATER);
                        // The label is set and the dialog closed only when compareDate accepts
                        // today's date against the choice; otherwise the dialog stays open for
                        // another pick.
                        if (CalendarHelper.compareDate(vCurrentDate, selectDate)) {
                            mStartTimeTv.setText(selectDate);
                            dateSelectDialog.dismiss();
                        }
                    }
                });
                dateSelectDialog.show();

                break;
            case R.id.tv_end_time:
                final DateSelectDialog dateSelectDialogEnd = new DateSelectDialog(this);
                dateSelectDialogEnd.setLayoutId(R.layout.util_views_timepicker_popu);
                dateSelectDialogEnd.setBirthdayListener(new DateSelectDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day, String hour, String min) {
                        String selectDate = year + "-" + (month.length() == 1 ? "0" + month : month) + "-" + day;
                        String vCurrentDate = CalendarHelper.getCurrentDate(CalendarHelper.DATEFORMATER);
                        // Same check as the start picker; the end date is not compared with the
                        // start date here, as that happens on confirm.
                        if (CalendarHelper.compareDate(vCurrentDate, selectDate)) {
                            mEndTimeTv.setText(selectDate);
                            dateSelectDialogEnd.dismiss();
                        }
                    }
                });
                dateSelectDialogEnd.show();

                break;
            case R.id.tv_reset:
                reset();
                break;
            case R.id.tv_yes:
                // A break inside this try leaves the whole switch, so a failed check shows a toast
                // and keeps the screen open without posting anything.
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    mInfo.starTime = mStartTimeTv.getText().toString();
                    mInfo.endTime = mEndTimeTv.getText().toString();
                    if (!TextUtils.isEmpty(mInfo.starTime) && TextUtils.isEmpty(mInfo.endTime)) {
                        showToast("结束时间不能为空");
                        break;
                    }
                    if (TextUtils.isEmpty(mInfo.starTime) && !TextUtils.isEmpty(mInfo.endTime)) {
                        showToast("开始时间不能为空");
                        break;
                    }
                    // With both labels empty, parse throws, the catch only prints the trace, and
                    // the filter is still posted with empty dates.
                    Date dt1 = format.parse(mInfo.starTime);
                    Date dt2 = format.parse(mInfo.endTime);
                    if (dt1.getTime() > dt2.getTime()) {
                        showToast("开始时间不能大于结束时间！");
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each code gets a trailing comma, e.g. ["3","5"] becomes "3,5,", and an empty
                // list gives "".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < mAlarmTypes.size(); i++) {
                    builder.append(mAlarmTypes.get(i) + ",");
                }
                mInfo.typeList = builder.toString();
                // Subscribers receive the same mInfo object that this screen edited.
                T.evenbus().post(mInfo);// 发送消息
                LogUtil.e("[info]>>>>>: " + mInfo.toString());
                MineFilterActivity.this.finish();
                break;
        }
    }

    /**
     * 重置
     */
    private void reset() {
        // Unchecking fires the box listeners, which may rewrite mInfo.type; the direct assignment
        // below sets it to "" regardless.
        mDianhuaRB.setChecked(false);
        mDuanxinRB.setChecked(false);
        mStartTimeTv.setText("");
        mEndTimeTv.setText("");
        mInfo.type = "";
        if (mAlarmTypes != null) {
            mAlarmTypes.clear();
        }
    }

}
