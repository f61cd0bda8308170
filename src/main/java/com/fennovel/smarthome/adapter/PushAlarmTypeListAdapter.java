package com.fennovel.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.entity.PushNewAlarmType;
import com.fennovel.smarthome.frame.entity.AlarmReceiveTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警接收类型分组列表: 每组第一行是组名, 其后每行一种告警和它的推送开关
 */
public class PushAlarmTypeListAdapter extends BaseAdapter {
    private Context mContext;
    private CheckTypeListener mListener;
    private List<PushNewAlarmType> mData = new ArrayList<>();

    public PushAlarmTypeListAdapter(Context context, CheckTypeListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setData(List<PushNewAlarmType> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PushNewAlarmType group : mData) {
            count += group.size();
        }
        return count;
    }

    /**
     * 组名行返回组名 String, 其余行返回该告警类型
     */
    @Override
    public Object getItem(int position) {
        for (PushNewAlarmType group : mData) {
            if (position < group.size()) {
                return group.getItem(position);
            }
            position -= group.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof String ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof String) {
            TextView title = convertView != null ? (TextView) convertView
                    : (TextView) LayoutInflater.from(mContext).inflate(R.layout.alarm_receive_type_title, parent, false);
            title.setText((String) item);
            return title;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.alarm_receive_type_item, parent, false);
        }
        final AlarmReceiveTypeEntity.PushAlarmType type = (AlarmReceiveTypeEntity.PushAlarmType) item;
        final Switch typeSwitch = (Switch) convertView.findViewById(R.id.set_alarm_receive_type);
        ((TextView) convertView.findViewById(R.id.alarm_receive_type)).setText(type.getAlarmName());
        typeSwitch.setChecked("true".equals(type.isPushStatus()));
        // 只响应用户点击, 绑定时设置开关状态不通知
        typeSwitch.setOnClickListener(v -> mListener.isChecked(type.getAlarmName(), typeSwitch.isChecked()));
        return convertView;
    }

    public interface CheckTypeListener {
        void isChecked(String alarmName, boolean isCheck);
    }
}
