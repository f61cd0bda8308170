/*
 * Backs a calendar grid of day cells for the record search screen. The activity supplies the cells
 * through setData and the days that have records through setRouteDate, and getView draws each cell
 * from both lists. Cells whose day number matches a record bucket get a marker, and selected and
 * out-of-month cells get their own styling. Today's date is split into year, month and day at
 * construction, so that isMaxWithToday can tell whether a date lies later in the current month.
 */
package com.fennovel.smarthome.record.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.entity.RecordBucketbean;
import com.fennovel.smarthome.frame.entity.RecordListSelectTime;
import com.fennovel.smarthome.record.R;
import com.fennovel.smarthome.record.activity.RecordListSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class RecordListCalandarAdapter extends BaseAdapter {

    /**
     * Typed as the search activity, but here it only serves as the context for inflating cells.
     */
    private final RecordListSearchActivity context;
    private List<RecordBucketbean> routeDateList = new ArrayList<>();
    private List<RecordListSelectTime> calandarData=new ArrayList<>();
    private String today;
    public String [] todaySplit;
    public static final String TIMEKEY="clickTime";



    public RecordListCalandarAdapter(RecordListSearchActivity context) {
        this.context = context;
        // The M and d patterns give the month and day without leading zeros. The todaySplit parts
        // therefore match, as strings, only dates that are written the same way.
        today=CalendarHelper.getCurrentDate("yyyy-M-d");
        todaySplit=today.split("-");
    }

    /**
     * Replaces the whole cell list with a copy of the given list and redraws; getCount and getView
     * both read this list.
     */
    public void setData(List<RecordListSelectTime> sourList) {
        calandarData.clear();
        calandarData.addAll(sourList);
        notifyDataSetChanged();
    }

    public void setDate(List<String> sourList) {
    }

    /**
     * Clears the record days first; with a null list nothing is added and no redraw is requested
     * here.
     */
    public void setRouteDate(List<RecordBucketbean> routeDateList) {
        this.routeDateList.clear();
        if(routeDateList!=null){
            this.routeDateList.addAll(routeDateList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return calandarData.size();
    }

    /**
     * Returns the cell's day string, not the cell object.
     */
    @Override
    public String getItem(int position) {
        return calandarData.get(position).getDay();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches views only for a new cell; a recycled view reuses the holder stored
        // in its tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.record_list_date_item_layout,null);
            viewHolder=new ViewHolder();
            viewHolder.textDate=(TextView)convertView.findViewById(R.id.calendar_day);
            viewHolder.textrouteDate=(ImageView) convertView.findViewById(R.id.device_routeDate);
            viewHolder.textDateParent=(LinearLayout)convertView.findViewById(R.id.calendar_parent);
            convertView.setTag(viewHolder);
        }
        // 取得viewHolder
        viewHolder = (ViewHolder) convertView.getTag();
        // A cell may carry an empty day string; splitting it then gives a single empty part.
        String date=calandarData.get(position).getDay();
        String [] dates=date.split("-");

        // 有轨迹的日期显示标记
        viewHolder.textrouteDate.setVisibility(View.INVISIBLE);
        // The marker is hidden first so that a recycled cell does not keep an earlier cell's mark.
        // It is shown when any bucket's timeBucket equals the last dash part of the day; for a day
        // string ending in -15, that part is 15.
        if (routeDateList.size() > 0) {
            for (int i=0;i<routeDateList.size();i++){
                if (routeDateList.get(i).getTimeBucket().equals(dates[dates.length-1])){
                    viewHolder.textrouteDate.setVisibility(View.VISIBLE);
                    viewHolder.textDate.setTextColor(Color.parseColor("#000000"));
                }
            }
        }


        // This runs on every call, so its text color replaces the black set for a record day.
        // Selected cells get the selected shape with white text; the others get a white background
        // with grey text.
        if(calandarData.get(position).isCurrentCheck()==true){
            viewHolder.textDate.setBackgroundResource(R.drawable.frame_date_selected_shape);
            viewHolder.textDate.setTextColor(Color.WHITE);
        }else{
            viewHolder.textDate.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.textDate.setTextColor(Color.parseColor("#7d7d7d"));
        }

        // Days outside the shown month get the same grey with alpha 0x33, so they are drawn
        // faintly whatever the branch above set.
        if(calandarData.get(position).isUnCurrentMonth()==true){
            viewHolder.textDate.setTextColor(Color.parseColor("#337d7d7d"));
        }

        // 设置日期
        if (!"".equals(date)) {
            // Shows only the third dash part as the label and keeps the full day string as the
            // view's tag; this relies on a three-part string.
            viewHolder.textDate.setText(date.split("-")[2]);
            viewHolder.textDate.setTag(date);
        } else {
            viewHolder.textDate.setText(date);
        }

        return convertView;
    }

    class ViewHolder {
        public LinearLayout textDateParent;
        public TextView textDate;
        public ImageView textrouteDate;
    }



    /**
     * True only when the date has today's year and month and a larger day. For example, today's
     * day part 9 and a date's day part 12 give true, while any date in a later month gives false.
     * Year and month are compared as strings, and day parts as numbers.
     */
    public boolean isMaxWithToday(String date) {
        String [] dateSplit = date.split("-");
        if (dateSplit[0].equals(todaySplit[0]) && dateSplit[1].equals(todaySplit[1])) {
            //同一个月
            if (Integer.parseInt(dateSplit[2]) > Integer.parseInt(todaySplit[2])) {
                //数据日期大于当前日期
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }


}
