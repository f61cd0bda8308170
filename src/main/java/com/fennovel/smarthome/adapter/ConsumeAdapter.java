/*
 * Shows alarm charges, one row per ConsumeEntity, and reuses inflated rows through a ConsumeHolder
 * stored in each view's tag. Each row parses the entity's push time once and prints it two ways:
 * as a year-month header when the entity asks for one, and as month-day plus time on the row
 * itself. The push type decides whether the call charge, the SMS charge or both appear, each with
 * a minus sign in front. setData replaces the list without a refresh, while addData appends and
 * refreshes.
 */
package com.fennovel.smarthome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.entity.ConsumeEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConsumeAdapter extends BaseAdapter {
    private Context mContext;
    private List<ConsumeEntity> mData;
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances should only be used from one
     * thread, as they are in getView.
     */
    SimpleDateFormat groupTiemFm = new SimpleDateFormat("yyyy-MM");
    SimpleDateFormat itemTiemFm = new SimpleDateFormat("MM-dd HH:mm:ss");

    public ConsumeAdapter(Context ctx) {
        mContext = ctx;
        mData = new ArrayList<>();
    }

    /**
     * Copies the given items into the adapter's own list and does not call notifyDataSetChanged,
     * so the caller must trigger a refresh to show them.
     */
    public void setData(List<ConsumeEntity> data) {
        mData.clear();
        mData.addAll(data);
    }

    public void addData(List<ConsumeEntity> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever items are inserted before it.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsumeHolder holder;
        ConsumeEntity entity = mData.get(position);
        // Only a fresh view is inflated and has its children looked up; a recycled view brings its
        // holder back from its tag.
        if (convertView == null) {
            holder = new ConsumeHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_xiaofei_item, null);
            holder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.xiaofei_rl_time_group);
            holder.tv_time_group = (TextView) convertView.findViewById(R.id.tv_time_group);
            holder.consume_type = (TextView) convertView.findViewById(R.id.consune_alarm_type);
            holder.consume_call = (TextView) convertView.findViewById(R.id.xiaofei_tv_call);
            holder.consume_sms = (TextView) convertView.findViewById(R.id.xiaofei_tv_sms);
            holder.device_name = (TextView) convertView.findViewById(R.id.xiaofei_tv_device_type);
            holder.consume_time = (TextView) convertView.findViewById(R.id.xiaofei_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ConsumeHolder) convertView.getTag();
        }
        // The push time must follow the pattern yyyy-MM-dd HH:mm:ss, and the same parsed Date
        // feeds both the header and the row time.
        Date tiemDate = DateToStringUtils.dateStr2Date(entity.alarmPushTime, "yyyy-MM-dd HH:mm:ss");

        // The entity itself says whether this row starts a new month group; the adapter does not
        // compare neighbouring rows.
        if(entity.isShowTimeGroup){
            holder.mRelativeLayout.setVisibility(View.VISIBLE);
            holder.tv_time_group.setText(groupTiemFm.format(tiemDate));
        } else {
            holder.mRelativeLayout.setVisibility(View.GONE);
        }
        holder.consume_type.setText(entity.alarmName);
        holder.consume_time.setText(itemTiemFm.format(tiemDate));
        // With no device name the row shows the IMEI alone; otherwise it shows the name followed
        // by the IMEI in brackets.
        if(TextUtils.isEmpty(entity.deviceName)) {
            holder.device_name.setText(entity.imei);
        } else {
            holder.device_name.setText(entity.deviceName + "(" + entity.imei + ")");
        }
        // Type "1" shows only the call charge, "2" only the SMS charge, and any other value both;
        // alarmPushType must not be null, since equals is called on it. Each branch sets the
        // visibility of both views so a recycled row never keeps the previous layout.
        if(entity.alarmPushType.equals("1")){
            holder.consume_sms.setVisibility(View.GONE);
            holder.consume_call.setVisibility(View.VISIBLE);
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.frame_alarm_list_call);
            holder.consume_call.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
            // The drawable padding is in pixels, not dp.
            holder.consume_call.setCompoundDrawablePadding(20);
            // A voiceAmount of 3 is shown as "-3".
            holder.consume_call.setText("-"+entity.voiceAmount);
        } else if (entity.alarmPushType.equals("2")){
            holder.consume_sms.setVisibility(View.VISIBLE);
            holder.consume_call.setVisibility(View.GONE);
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.frame_alarm_list_sms);
            holder.consume_sms.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
            holder.consume_sms.setCompoundDrawablePadding(20);
            holder.consume_sms.setCompoundDrawablePadding(20);
            holder.consume_sms.setText("-"+entity.smsAmount);
        } else {
            holder.consume_sms.setVisibility(View.VISIBLE);
            holder.consume_call.setVisibility(View.VISIBLE);
            Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.frame_alarm_list_sms);
            holder.consume_sms.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
            holder.consume_sms.setCompoundDrawablePadding(20);

            Drawable calldrawableLeft = mContext.getResources().getDrawable(R.drawable.frame_alarm_list_call);
            holder.consume_call.setCompoundDrawablesWithIntrinsicBounds(calldrawableLeft,null,null,null);
            holder.consume_call.setCompoundDrawablePadding(20);
            holder.consume_call.setText("-"+entity.voiceAmount);

            holder.consume_sms.setText("-"+entity.smsAmount);

        }
        return convertView;
    }
}
