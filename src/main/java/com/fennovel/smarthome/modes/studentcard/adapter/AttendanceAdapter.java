package com.fennovel.smarthome.modes.studentcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.entity.AttendanceEntity;

/**
 * 考勤记录：设备名、进出（到校/离校）、时间、地址
 */
public class AttendanceAdapter extends BaseViewHolderAdapter<AttendanceEntity, AttendanceAdapter.Holder> {

    public AttendanceAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.studentcard_attendance_item, null);
    }

    @Override
    public Holder createAndBindViewHolder(View view, int position) {
        Holder holder = new Holder();
        holder.mTvName = (TextView) view.findViewById(R.id.attendance_name);
        holder.mTvTime = (TextView) view.findViewById(R.id.attendance_time);
        holder.mTvAddr = (TextView) view.findViewById(R.id.attendance_addr);
        return holder;
    }

    @Override
    public void bindDataToView(Holder holder, AttendanceEntity data, int position) {
        holder.mTvName.setText(data.getDeviceName() + " " + data.getAlarmName());
        holder.mTvTime.setText(data.getAlarmTime());
        holder.mTvAddr.setText(data.getAddr());
    }

    public static class Holder {
        TextView mTvName;
        TextView mTvTime;
        TextView mTvAddr;
    }
}
