package com.fennovel.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.entity.AlarmType;
import com.fennovel.smarthome.frame.entity.PhoMsgAlaTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话短信告警类型分组列表：每组第 0 行是组名，其余行是可勾选的告警类型，勾选变化报给 CheckTypeListener
 */
public class AlarmTypeListAdapter extends BaseAdapter {
    private Context mContext;
    private CheckTypeListener mListener;
    private List<AlarmType> mData = new ArrayList<>();

    public AlarmTypeListAdapter(Context context, CheckTypeListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setData(List<AlarmType> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (AlarmType type : mData) {
            count += type.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (AlarmType type : mData) {
            if (position < type.size()) {
                return type.getItem(position);
            }
            position -= type.size();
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
            TextView title = convertView == null ? new TextView(mContext) : (TextView) convertView;
            title.setPadding(30, 20, 30, 20);
            title.setText((String) item);
            return title;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_phomsg_alarm_type_item, parent, false);
        }
        final PhoMsgAlaTypeEntity entity = (PhoMsgAlaTypeEntity) item;
        ((TextView) convertView.findViewById(R.id.phomsg_alarm_type_name)).setText(entity.getAlarmName());
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.phomsg_alarm_type_check);
        checkBox.setChecked(entity.isCheckAble());
        // 点击才报告，复用行时设置勾选状态不会误报
        checkBox.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                mListener.CheckedType(entity.getAlarmType(), true);
            } else {
                mListener.UnCheckedType(entity.getAlarmType());
            }
        });
        return convertView;
    }

    public interface CheckTypeListener {
        void CheckedType(String type, boolean isAdapter);

        void UnCheckedType(String type);
    }
}
