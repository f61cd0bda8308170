package com.fennovel.smarthome.frame.views;

import android.content.Context;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.views.wheelview.views.DateSelectDialog;

/**
 * 只选年月日的 DateSelectDialog: 布局不显示时分滚轮, 回调只给年月日(不补零)。
 */
public class DateSelectNoHourDialog extends DateSelectDialog {

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    public DateSelectNoHourDialog(Context context) {
        super(context);
        setLayoutId(R.layout.frame_views_date_popu);
    }

    public void setBirthdayListener(OnBirthListener listener) {
        setBirthdayListener((DateSelectDialog.OnBirthListener) (year, month, day, hour, min) -> listener.onClick(year, month, day));
    }
}
