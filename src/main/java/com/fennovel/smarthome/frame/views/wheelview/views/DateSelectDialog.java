package com.fennovel.smarthome.frame.views.wheelview.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.adapter.SelectTimeAdapter;
import com.fennovel.smarthome.frame.common.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年月日时分滚轮对话框: 年份从1900到今年, 天数随年月(含闰年二月)变化, 打开时停在此刻。
 * 点确定把所选值交给 OnBirthListener(年月日不补零, 时分两位), 是否关闭由调用方决定。
 * 布局须含滚轮 year、month、date、view_hour、view_min 和按钮 tv_done、tv_cancel(可隐藏不用的滚轮)。
 */
public class DateSelectDialog extends Dialog implements View.OnClickListener {
    private static final int FIRST_YEAR = 1900;

    private int mLayoutId = R.layout.util_views_timepicker_popu;
    private OnBirthListener mListener;
    private final List<String> mYears = new ArrayList<>();
    private final List<String> mMonths = new ArrayList<>();
    private final List<String> mDays = new ArrayList<>();
    private final List<String> mHours = new ArrayList<>();
    private final List<String> mMins = new ArrayList<>();
    private WheelView mYearView, mMonthView, mDayView, mHourView, mMinView;

    public interface OnBirthListener {
        void onClick(String year, String month, String day, String hour, String min);
    }

    public DateSelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 在 show() 之前调用
     */
    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    public void setBirthdayListener(OnBirthListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);
        Calendar now = Calendar.getInstance();
        fill(mYears, FIRST_YEAR, now.get(Calendar.YEAR), "%d");
        fill(mMonths, 1, 12, "%d");
        fill(mDays, 1, CalendarHelper.getDaysofMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), "%d");
        fill(mHours, 0, 23, "%02d");
        fill(mMins, 0, 59, "%02d");
        mYearView = initWheel(R.id.year, mYears, now.get(Calendar.YEAR) - FIRST_YEAR);
        mMonthView = initWheel(R.id.month, mMonths, now.get(Calendar.MONTH));
        mDayView = initWheel(R.id.date, mDays, now.get(Calendar.DAY_OF_MONTH) - 1);
        mHourView = initWheel(R.id.view_hour, mHours, now.get(Calendar.HOUR_OF_DAY));
        mMinView = initWheel(R.id.view_min, mMins, now.get(Calendar.MINUTE));
        OnWheelChangedListener daysListener = (wheel, oldValue, newValue) -> updateDays();
        mYearView.addChangingListener(daysListener);
        mMonthView.addChangingListener(daysListener);
        findViewById(R.id.tv_done).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private static void fill(List<String> list, int from, int to, String format) {
        list.clear();
        for (int i = from; i <= to; i++) {
            list.add(String.format(format, i));
        }
    }

    private WheelView initWheel(int id, List<String> items, int index) {
        WheelView wheel = (WheelView) findViewById(id);
        wheel.setVisibleItems(5);
        wheel.setCyclic(true);
        wheel.setViewAdapter(new SelectTimeAdapter(getContext(), items, index, 20, 14));
        wheel.setCurrentItem(index);
        return wheel;
    }

    /**
     * 年或月变了: 天数改为该月的天数, 超出的日子落到月末
     */
    private void updateDays() {
        int days = CalendarHelper.getDaysofMonth(Integer.parseInt(mYears.get(mYearView.getCurrentItem())),
                mMonthView.getCurrentItem() + 1);
        fill(mDays, 1, days, "%d");
        mDayView.setCurrentItem(Math.min(mDayView.getCurrentItem(), days - 1));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            if (mListener != null) {
                mListener.onClick(mYears.get(mYearView.getCurrentItem()), mMonths.get(mMonthView.getCurrentItem()),
                        mDays.get(mDayView.getCurrentItem()), mHours.get(mHourView.getCurrentItem()),
                        mMins.get(mMinView.getCurrentItem()));
            }
        } else {
            dismiss();
        }
    }
}
