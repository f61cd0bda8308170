/*
 * Adapter for a calendar grid in which each cell is a ListSelectTime whose day is a "y-M-d"
 * string, or empty for padding. setData and setRouteDate replace their lists and refresh the grid.
 * getView shows the day number and shows a marker when the date appears in routeDateList, which
 * only counts for cells in the current month. It then colours the text by selection and month.
 * Dates are compared numerically by CheckDtae, so a leading zero such as 03 still matches 3.
 */
package com.fennovel.smarthome.frame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.views.CalendarGridView;

import java.util.ArrayList;
import java.util.List;

public class CalandarGridListAdapter extends BaseAdapter {

	public static final String TIMEKEY = "clickTime";
	/**
	 * Each entry is a "y-M-d" date checked against cells to show the marker icon.
	 */
	private List<String> routeDateList = new ArrayList<String>();//轨迹日期
	private List<CalendarGridView.ListSelectTime> calandarData=new ArrayList<CalendarGridView.ListSelectTime>();
	private final Context context;
    private String today;
    public CalandarGridListAdapter(Context context) {

        this.context = context;
        // Today is formatted without zero padding and split into todaySplit for isMaxWithToday.
        today = CalendarHelper.getCurrentDate("yyyy-M-d");
        todaySplit = today.split("-");
    }

	public void setData(List<CalendarGridView.ListSelectTime> sourList) {
		calandarData.clear();
		calandarData.addAll(sourList);
		this.notifyDataSetChanged();
	}

	/**
	 * A null argument leaves the list empty but, unlike a non-null one, does not call
	 * notifyDataSetChanged.
	 */
	public void setRouteDate(List<String> routeDateList) {
		this.routeDateList.clear();
		if(routeDateList!=null){
			this.routeDateList.addAll(routeDateList);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return calandarData.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the cell's date string, not the ListSelectTime object.
		return calandarData.get(position).getDay();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.frame_studentcard_list_date_item_layout, null);

			viewHolder = new ViewHolder();
			viewHolder.textDate = (TextView) contentView
					.findViewById(R.id.calendar_day);
			viewHolder.textrouteDate = (ImageView) contentView.findViewById(R.id.device_routeDate);
			viewHolder.textDateParent = (LinearLayout) contentView
					.findViewById(R.id.calendar_parent);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		CalendarGridView.ListSelectTime vListSelectTime = calandarData.get(position);
		String date = vListSelectTime.getDay();

		date.split("-");
		// The marker is reset on every bind because recycled views may still show it from another
		// date.
		viewHolder.textrouteDate.setVisibility(View.INVISIBLE);

		if(routeDateList.size()>0){
			for(int i=0;i<routeDateList.size();i++){
				// Every route date is checked. The text colour set here is applied before the
				// selection and month colours below, which run later.
				if(this.CheckDtae(routeDateList.get(i), date)&&!vListSelectTime.isUnCurrentMonth()){
					viewHolder.textrouteDate.setVisibility(View.VISIBLE);
					viewHolder.textDate.setTextColor(Color.parseColor("#000000"));
				}
			}
		}
		// Selected cells get the selected shape with white text, and the rest get a white
		// background with grey text.
		if (calandarData.get(position)
				.isCurrentCheck()) {//当前选中
			viewHolder.textDate
					.setBackgroundResource(R.drawable.frame_date_selected_shape);
			viewHolder.textDate.setTextColor(Color.WHITE);
		} else {//不选中时背景为白色
			viewHolder.textDate.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.textDate.setTextColor(Color.parseColor("#7d7d7d"));
		}
		// Applied last, so days outside the month always end up translucent grey, even when
		// selected.
		if (calandarData.get(position).isUnCurrentMonth()) {//不是当前月的显示为浅灰色
			viewHolder.textDate.setTextColor(Color.parseColor("#337d7d7d"));
		}
		// Padding cells have an empty day and show blank text. Otherwise part [2] of "y-M-d" is
		// the day number, and the full date is kept as the view's tag.
		if (!"".equals(date)) {
			viewHolder.textDate.setText(date.split("-")[2]);

			viewHolder.textDate.setTag(date);
		} else {
			viewHolder.textDate.setText(date);
		}

		return contentView;
	}

	class ViewHolder {
		public TextView textDate;
		public ImageView textrouteDate;
		public LinearLayout textDateParent;
	}
	/**
	 * True only when the year, month and day parse to equal numbers. It is false on an empty
	 * string or fewer than three parts, and parseInt throws on a non-numeric part.
	 */
	private boolean CheckDtae(String pS,String pDate){
		if(TextUtils.isEmpty(pS)||TextUtils.isEmpty(pDate)){
			return false;
		}
		String pDates[]=pS.split("-");
		String pDatelist[]=pDate.split("-");
		if(pDates.length<3||pDatelist.length<3){
			return false;
		}
		int vPDateYear=Integer.parseInt(pDates[0]);
		int vPDateMonth=Integer.parseInt(pDates[1]);
		int vPDateDate=Integer.parseInt(pDates[2]);
		int listYear=Integer.parseInt(pDatelist[0]);
		int listMonth=Integer.parseInt(pDatelist[1]);
		int listDate=Integer.parseInt(pDatelist[2]);
		if(vPDateYear==listYear&&vPDateMonth==listMonth&&vPDateDate==listDate){
			return true;
		}
		return false;
	}

	public void setSelected(int selectIndex) {
	}

	public String[] todaySplit ;
	
	/**
	 * True only in the same year and month as today, compared as strings, with a later day number.
	 * For example, if today is day 10 of the month, day 12 of that month gives true, while any day
	 * in another month gives false.
	 */
	public boolean isMaxWithToday(String date){
		String[] dateSplit = date.split("-");
		return dateSplit[0].equals(todaySplit[0])&&dateSplit[1].equals(todaySplit[1])&&Integer.parseInt(dateSplit[2])>Integer.parseInt(todaySplit[2]);
	}

}
