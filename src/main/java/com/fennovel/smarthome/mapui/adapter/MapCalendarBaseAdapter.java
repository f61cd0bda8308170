/*
 * Lists months as rows, each with a title and a calendar grid backed by its own MapCalandarAdapter
 * filled from that row's DateBean day list. Route days come in through setRouteDate as a map keyed
 * by row position and are handed to the matching grid on each bind. Every grid uses this adapter
 * as its click listener: a tap on a dated day that is not after today returns the date under
 * TIMEKEY through setResult and finishes MapCalendarActivity.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.entity.DateBean;
import com.fennovel.smarthome.frame.views.DeviceCalendarView;
import com.fennovel.smarthome.mapui.MapCalendarActivity;
import com.fennovel.smarthome.mapui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//功能说明：轨迹日历适配器
public class MapCalendarBaseAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final MapCalendarActivity context;
    /**
     * Held as given, not copied, so the owner's changes appear after notifyDataSetChanged.
     */
    private final List<DateBean> baseDate;
    /**
     * Keys are row positions in baseDate; values are that month's route date strings.
     */
    private Map<Integer, List<String>> routeMap = new HashMap<>();

    public MapCalendarBaseAdapter(MapCalendarActivity context, List<DateBean> sourcelist) {
        this.context = context;
        baseDate = sourcelist;
    }

    public void setRouteDate(Map<Integer, List<String>> routeDateMap) {
        routeMap.clear();
        if (null != routeDateMap) {
            routeMap.putAll(routeDateMap);
            //此行代码为通知页面重绘
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return baseDate.size();
    }

    @Override
    public Object getItem(int position) {
        return baseDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mapui_calendar_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.calendarView = convertView.findViewById(R.id.calendar_view);
            holder.calendarTitle = convertView.findViewById(R.id.calendar_date);
            // Attached once at inflation and still valid after reuse, because onItemClick gets the
            // grid's adapter from the parent view.
            holder.calendarView.setOnItemClickListener(this);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        String dateYear = baseDate.get(position).dateYear;
        holder.calendarTitle.setText(dateYear);
        // A new grid adapter is created on every bind, so a recycled row never keeps another
        // month's days.
        MapCalandarAdapter calandarAdapter = new MapCalandarAdapter(context);
        calandarAdapter.setDate(baseDate.get(position).dayList);
        //设置有轨迹的日期
        holder.calendarView.setAdapter(calandarAdapter);
        // Route days are set after setAdapter, so the notifyDataSetChanged inside setRouteDate
        // redraws the attached grid; rows without a map entry show no markers.
        if (routeMap.size() > 0 && routeMap.containsKey(position)) {
            calandarAdapter.setRouteDate(routeMap.get(position));
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because getView gives every grid a MapCalandarAdapter.
        MapCalandarAdapter adapter = (MapCalandarAdapter) parent.getAdapter();
        LinearLayout textDateParent = (LinearLayout) view;
        TextView textDate = textDateParent.findViewById(R.id.calendar_day);
        // The tag is the full date that the grid adapter set on the day text; blank padding cells
        // set no tag.
        String tagTime = (String) textDate.getTag();
        // Taps on blank cells or on days after today do nothing and leave the screen open.
        if (tagTime != null && !adapter.isMaxWithToday(tagTime)) {
            Intent intent = new Intent();
            intent.putExtra(MapCalandarAdapter.TIMEKEY, tagTime);
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
    }


    class ViewHolder {
        public TextView calendarTitle;
        public DeviceCalendarView calendarView;
    }

}
