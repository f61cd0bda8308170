/*
 * Supplies one month's day cells to a calendar grid. Each string in the date list becomes a cell
 * showing its day number, with a marker for days that have a route and greyed text for later days
 * of the current month; today gets a highlighted background. The owner fills it with setDate and
 * then setRouteDate, which triggers the redraw. A clicked cell's full date is read back from the
 * text view's tag, and isMaxWithToday is public so click handlers can reject days after today.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.mapui.MapCalendarActivity;
import com.fennovel.smarthome.mapui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 月历
 **/
public class MapCalandarAdapter extends BaseAdapter {


    /**
     * Caches the cell's child views so a recycled convertView skips the findViewById lookups.
     */
    class ViewHolder {
        public TextView textDate;
        public ImageView textrouteDate;
        public LinearLayout textDateParent;
    }

    private final MapCalendarActivity context;
    private List<String> calandarDate = new ArrayList<>();
    private List<String> routeDateList = new ArrayList<>();
    /**
     * Intent extra key under which the chosen date string is handed back to the calling screen.
     */
    public static final String TIMEKEY = "clickTime";
    private String today;
    //今日年月日
    public String[] todaySplit;

    public MapCalandarAdapter(MapCalendarActivity context) {
        this.context = context;
        // The pattern has no zero padding (day 7 is "7", not "07"), so the equals and contains
        // checks below match only date strings built the same way.
        today = CalendarHelper.getCurrentDate("yyyy-M-d");
        todaySplit = today.split("-");
    }

    /**
     * Replaces the day strings without calling notifyDataSetChanged; empty strings stand for blank
     * cells that pad the grid.
     */
    public void setDate(List<String> sourList) {
        calandarDate.clear();
        calandarDate.addAll(sourList);
    }

    /**
     * Old route days are dropped first; a null list leaves them cleared and requests no redraw.
     */
    public void setRouteDate(List<String> routeDateList) {
        this.routeDateList.clear();
        if (null != routeDateList) {
            this.routeDateList.addAll(routeDateList);
            //此行代码为通知页面重绘
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return calandarDate.size();
    }

    @Override
    public String getItem(int position) {
        return calandarDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mapui_date_item_layout, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textDate = (TextView) convertView.findViewById(R.id.calendar_day);
            viewHolder.textrouteDate = (ImageView) convertView.findViewById(R.id.device_routeDate);
            viewHolder.textDateParent = (LinearLayout) convertView.findViewById(R.id.calendar_parent);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();


        //calandarDate 所有时间集合 ,routeDateList轨迹时间集合
        String date = calandarDate.get(position);
        //考虑是否在今天之后,是不能点击到今天之后的轨迹
        if (!"".equals(date) && isMaxWithToday(date)) {
            // The route check below always sets a colour, and today's styling comes after it, so
            // the last matching branch decides the final text colour.
            viewHolder.textDate.setTextColor(Color.parseColor("#7d7d7d"));
        }

        //判断是否有轨迹
        if (routeDateList.size() > 0 && routeDateList.contains(date)) {
            viewHolder.textrouteDate.setVisibility(View.VISIBLE);
            viewHolder.textDate.setTextColor(Color.parseColor("#000000"));
        } else {
            viewHolder.textrouteDate.setVisibility(View.INVISIBLE);
            viewHolder.textDate.setTextColor(Color.parseColor("#7d7d7d"));
        }
        if (today.equals(date)) {
            viewHolder.textDate.setBackgroundResource(R.drawable.frame_date_selected_shape);
            viewHolder.textDate.setTextColor(Color.WHITE);
        }

        // Blank padding cells get empty text; only real dates get the date tag that the click
        // handler reads.
        if (!"".equals(date)) {
            // A "yyyy-M-d" string splits into year, month and day, and only the day at index 2 is
            // shown.
            String[] split = date.split("-");
            viewHolder.textDate.setText(split[2]);
            viewHolder.textDate.setTag(date);
        } else {
            viewHolder.textDate.setText(date);
        }
        return convertView;
    }

    /**
     * True only for the same year and month as today with a larger day number. With today on day
     * 10, day "15" of this month gives true, while any other month gives false because year and
     * month must match as text.
     */
    public boolean isMaxWithToday(String date) {
        String[] dateSplit = date.split("-");
        return dateSplit[0].equals(todaySplit[0]) && dateSplit[1].equals(todaySplit[1]) && Integer.parseInt(dateSplit[2]) > Integer.parseInt(todaySplit[2]);
    }

}
