package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 7列日历格: 不自己滚动, 高度展开到全部行, 可放在滚动布局里。
 */
public class DeviceCalendarView extends GridView {

    public DeviceCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
