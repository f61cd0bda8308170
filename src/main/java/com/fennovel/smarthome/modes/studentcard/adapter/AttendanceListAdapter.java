package com.fennovel.smarthome.modes.studentcard.adapter;

import android.content.Context;

import com.fennovel.smarthome.frame.entity.AttendanceEntity;

/**
 * 一天的进出记录：进出和时刻（日期已在日历上选定）
 */
public class AttendanceListAdapter extends AttendanceAdapter {

    public AttendanceListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public void bindDataToView(Holder holder, AttendanceEntity data, int position) {
        holder.mTvName.setText(data.getAlarmName());
        holder.mTvTime.setText(data.getAlarmTime().substring(data.getAlarmTime().indexOf(' ') + 1));
        holder.mTvAddr.setText(data.getAddr());
    }
}
