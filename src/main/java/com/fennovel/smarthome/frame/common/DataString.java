/*
 * Builds date strings in the time zone supplied by TimeZoneUtil. getTodayData reads a fresh
 * Calendar on each call. getYesDate and the three week-code methods read mCalendar, which is fixed
 * when the instance is constructed. The static fields are shared by all instances, and
 * getTodayData is the only method that writes them. addZero pads the numeric parts to two digits
 * for both formatters.
 */
package com.fennovel.smarthome.frame.common;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/***
 * 获取时间数据等信息
 * 
 */
public class DataString {

	/**
	 * These static fields are shared across every instance and are overwritten on each
	 * getTodayData call.
	 */
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static String mWay;
	private static String mHour;
	private static String mMin;

	/**
	 * Captured once in the constructor, so the results reflect construction time rather than call
	 * time.
	 */
	private Calendar mCalendar;
	private Context mContext;

	public DataString(Context pCon) {
		mContext = pCon;
		mCalendar = Calendar.getInstance();
		mCalendar.setTimeZone(TimeZone.getTimeZone(TimeZoneUtil
				.getCurrentTimeZone()));
	}

	/**
	 * 获取当前时间,格式为年-月-日 时:分
	 * 
	 * @return yyyy-MM-dd HH:mm
	 */
	public String getTodayData() {
		Calendar vCalendar = Calendar.getInstance();
		vCalendar.setTimeZone(TimeZone.getTimeZone(TimeZoneUtil
				.getCurrentTimeZone()));
		mYear = String.valueOf(vCalendar.get(Calendar.YEAR));
		mMonth = String.valueOf(vCalendar.get(Calendar.MONTH) + 1);
		mDay = String.valueOf(vCalendar.get(Calendar.DAY_OF_MONTH));
		mHour = String.valueOf(vCalendar.get(Calendar.HOUR_OF_DAY));
		// Year through minute are all read from a fresh calendar.
		mMin = String.valueOf(vCalendar.get(Calendar.MINUTE));

		// Pads single-digit parts, so a month of 3 and a minute of 5 come out as 03 and 05.
		return String.format("%s-%s-%s %s:%s", mYear, addZero(mMonth),
				addZero(mDay), addZero(mHour), addZero(mMin));
	}

	/**
	 * 获取当前时间的X天前的时间,格式为年-月-日
	 * 
	 * @return yyyy-MM-dd
	 */
	public String getYesDate(int pDay) {
		int vYear = mCalendar.get(Calendar.YEAR);
		int vMonth = mCalendar.get(Calendar.MONTH) + 1;
		int vDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		/* 今天是本月第几天 */
		int vDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		/* 今天是今年第几天 */
		int vDayOffYear = mCalendar.get(Calendar.DAY_OF_YEAR);
		// Steps back a year once the offset reaches the day of the year, outside January, whose
		// wrap is handled by the month branch below.
		if (pDay >= vDayOffYear && vMonth != 1) {
			vYear--;
		}
		// Handles offsets that reach into the previous month. For example, day 3 of month 4 with
		// pDay 5 passes the check (5 ≤ 3 + 31), moves to month 3, and sets the day to 3 + 31 - 5 =
		// 29.
		if (pDay >= vDayOfMonth && pDay <= vDayOfMonth + getMDays(vMonth == 1 ? 12 : vMonth - 1, vYear)) {
			if (vMonth == 1) {
				vMonth = 12;
				vYear--;
			} else {
				vMonth--;
			}
			vDay = vDayOfMonth + getMDays(vMonth, vYear) - pDay;
		}
		/* 假设X=20,今天是6月30日,获得的是 6月10日的时间 */
		if (pDay < vDayOfMonth) {
			vDay = vDayOfMonth - pDay;
		}
		return String.format("%s-%s-%s", vYear, addZero(vMonth + ""),
				addZero(vDay + ""));
	}

	/**
	 * vMonth is 1-based. Any value outside 1 to 12 matches no case, so the method returns 0.
	 */
	public int getMDays(int vMonth, int vYear) {
		/* 根据月份设置当月天数,如果是2月看是否闰年*/
		int vMdays = 0;
		switch (vMonth) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			vMdays = 31;
			break;
		case 2:
			/* 普通闰年是能被4整除且不能被100整除的为闰年 */
			if (vYear % 4 == 0 && vYear % 100 != 0) {
				vMdays = 29;
			} else {
				vMdays = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			vMdays = 30;
			break;
		}
		return vMdays;
	}

	/**
	 * 返回上个星期一代号
	 * @return
	 */
	public int getLastWeek1() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Sunday maps to 13 and other days to
		// dayOfWeek + 5, so Monday gives 7 and Saturday gives 12.
		int vDayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
		CalendarHelper.getCurrentDate();
		if (vDayOfWeek == 1) {
			return 13;
		} else {
			return vDayOfWeek - 2 + 7;
		}
	}


	/**
	 * 返回上个星期日代号
	 * 
	 * @return
	 */
	public int getLastWeek7() {
		// Monday (2) gives 1, Saturday (7) gives 6, and Sunday (1) gives 7.
		int vDayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
		if (vDayOfWeek != 1) {
			return vDayOfWeek - 1;
		} else {
			return 7;
		}
	}
 
	/**
	 * 返回本周星期一代号
	 * @return
	 */
	public int getThisWeek1() {
		// Monday gives 0, Saturday gives 5, and Sunday gives 6.
		int vDayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
		if (vDayOfWeek == 1) {
			return 6;
		} else {
			return vDayOfWeek - 2;
		}
	}
 

	/**
	 * Parses the string as an int, so non-numeric input throws NumberFormatException. "0" becomes
	 * "00", "5" becomes "05", and "05" and "12" stay unchanged.
	 */
	public String addZero(String pTime) {
		int pDayInt = Integer.parseInt(pTime);
		if (pDayInt == 0) {
			pTime = "0" + pTime;
		} else if (pDayInt < 10) {
			if (!pTime.startsWith("0")) {
				pTime = "0" + pTime;
			}
		}
		return pTime;
	}

}
