/*
 * Shows a bottom popup with two cyclic wheels, hours 00–23 and minutes 00–59, and leads the user
 * through picking a start time and then an end time. The wheels' change listeners keep mHour and
 * mMin current and refresh the preview label. The done button's first press stores the start in
 * time and startTime. Its second press checks the end, appends it to form "HH:MM-HH:MM" and passes
 * that string to the registered RateWindowClickListener. showWindow dims the host activity's
 * window from a background thread, and onDismiss brightens it again; both go through
 * backgroundAlpha and share the alpha field.
 */
package com.fennovel.smarthome.frame.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.views.wheelview.adapters.AbstractWheelTextAdapter;
import com.fennovel.smarthome.frame.views.wheelview.views.OnWheelChangedListener;
import com.fennovel.smarthome.frame.views.wheelview.views.OnWheelScrollListener;
import com.fennovel.smarthome.frame.views.wheelview.views.WheelView;

import java.util.ArrayList;

public class TimePopWindow
{
	private  CalendarTextAdapter 		mHourAdapter;	//小时 适配器
	private  CalendarTextAdapter 		mMinAdapter;	//分钟 适配器

	private Context mContext;

	private RateWindowClickListener mRateWindowClickListener;

	/**
	 * Holds the start time after the first confirm and gets the end time appended on the second.
	 * It is cleared on cancel and after the end time is reported.
	 */
	private StringBuffer time = new StringBuffer();
	/**
	 * True while the start time is being picked and false while the end time is picked; it goes
	 * back to true on cancel and after a valid end time.
	 */
	private boolean isFirst=true;
	private  PopupWindow popupWindow;
	private  WheelView WvHour;
	private  WheelView WvMin;
	/**
	 * Dim level shared by the show and dismiss fade threads: it falls to about 0.5 when the popup
	 * opens and climbs back to 1.0 when it closes.
	 */
	private float alpha = 1.0f;
	/**
	 * Set by showWindow and cleared only by dismiss(); the public isShowing() asks the PopupWindow
	 * instead of reading this flag.
	 */
	private boolean isShowing = false;

	/**
	 * Holds the zero-padded text of the wheel's current item, so Integer.valueOf parses it
	 * directly, e.g. "07" gives 7.
	 */
	private String mHour = "00";//小时
	private String mMin = "00";//分钟
	/**
	 * Start time in minutes since midnight, e.g. 08:30 gives 8*60+30 = 510; the second confirm
	 * compares the end time against it.
	 */
	private int startTime = 0;

	/**
	 * Both adapters get these sizes, and setTextviewSize applies them: the selected item gets the
	 * max size and every other item the min size.
	 */
	private final int mMaxSize = 20;//字体最大尺寸
	private final int mMinSize = 14;//字体最小尺寸

	private ArrayList<String> arry_hours = new ArrayList<String>();//小时
	private ArrayList<String> arry_mins = new ArrayList<String>();//分钟

	private View mView;

	public boolean isShowing(){
		return popupWindow.isShowing();
	}

	private Activity activity;
	public TimePopWindow(Context pContext){
		mContext = pContext;
		// The cast throws ClassCastException unless the context is an Activity, which is needed
		// for runOnUiThread, the window attributes and the slide-in animation.
		activity = (Activity) mContext;
		// The lists are filled before initPopWindow because the adapters built there read from
		// them.
		initHours(23);
		initMins(59);
		initPopWindow();
	}

	@TargetApi(23)
	private void initPopWindow() {
		mView  = LayoutInflater.from(mContext).inflate(R.layout.frame_layout_time_window,null);
		popupWindow = new PopupWindow(mView ,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		final TextView tvTitle = (TextView)mView .findViewById(R.id.tv_title);
		final TextView tvTime = (TextView)mView .findViewById(R.id.tv_time);
		final TextView tvDone = (TextView)mView .findViewById(R.id.tv_done);
		TextView tvCancel = (TextView)mView .findViewById(R.id.tv_cancel);

		WvHour = (WheelView)mView.findViewById(R.id.view_hour);
		WvMin = (WheelView)mView.findViewById(R.id.view_min);
		final LinearLayout llTimeAnim = ((LinearLayout)mView.findViewById(R.id.time_anim_ll));
		//小时
		mHourAdapter = new CalendarTextAdapter(mContext, arry_hours, 0, mMaxSize, mMinSize);
		WvHour.resetShadowColor();
		// Five rows are visible, and the cyclic setting lets 23 wrap to 00 and 59 wrap to 00.
		WvHour.setVisibleItems(5);
		WvHour.setShadowItems(0);
		WvHour.setCyclic(true);
		WvHour.setViewAdapter(mHourAdapter);
		WvHour.setBackgroundColor(mContext.getResources().getColor(R.color.frame_common_transparent));
		//分钟
		mMinAdapter = new CalendarTextAdapter(mContext, arry_mins, 0, mMaxSize, mMinSize);
		WvMin.resetShadowColor();
		WvMin.setVisibleItems(5);
		WvHour.setShadowItems(0);
		WvMin.setCyclic(true);
		WvMin.setViewAdapter(mMinAdapter);
		WvMin.setBackgroundColor(mContext.getResources().getColor(R.color.frame_common_transparent));
		tvTitle.setText("开始时间");
		tvTime.setText("（00:00）");
		tvDone.setText("确定");



		WvHour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the text of the item the wheel now rests on, stores it as the chosen hour,
				// highlights it and rewrites the preview, e.g. "（08:30）".
				String currentText = (String)mHourAdapter.getItemText(wheel.getCurrentItem());
				mHour = currentText;
				setTextviewSize(currentText, mHourAdapter);
				tvTime.setText("（"+mHour+":"+mMin+"）");
			}
		});

		WvMin.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String)mMinAdapter.getItemText(wheel.getCurrentItem());
				mMin = currentText;
				setTextviewSize(currentText, mMinAdapter);
				tvTime.setText("（"+mHour+":"+mMin+"）");
			}
		});
		//滚动监听
		WvHour.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Applies the highlight again once the scroll settles, for the item the wheel
				// stopped on.
				String currentText = (String)mHourAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, mHourAdapter);
			}
		});

		WvMin.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String)mMinAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, mMinAdapter);
			}
		});
		tvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// First press: stores the start as "HH:MM", relabels the title and button for the
				// end step, and replays the wheel block's entry animation.
				if(isFirst){
					time.append(mHour);
					time.append(":");
					time.append(mMin);
					isFirst=false;
					startTime = Integer.valueOf(mHour)*60 + Integer.valueOf(mMin);
					tvTitle.setText("结束时间");
					tvDone.setText("完成");
					tvTime.setText("（"+time.toString()+"）");
					// Passing false to makeInAnimation slides the block in from the right.
					llTimeAnim.setAnimation(AnimationUtils.makeInAnimation(activity,false));
				}else{
					int endTime = Integer.valueOf(mHour)*60 + Integer.valueOf(mMin);
					// Rejects the range when both times are 00:00, or when the end is not 00:00
					// and not later than the start. For example, a start of 08:00 (480) with an
					// end of 07:30 (450) shows a toast, and the popup stays open with the start
					// kept. An end of 00:00 after a nonzero start passes, so 22:00-00:00 is
					// accepted.
					if((startTime==0&&endTime==0)||endTime!=0&&endTime<=startTime){ToastUtil.showToast(mContext,"开始时间必须大于结束时间");return;}
					time.append("-");
					time.append(mHour);
					time.append(":");
					time.append(mMin);
					// setRateWindowClickListener must have been called by now, because the
					// listener is used here without a null check.
					mRateWindowClickListener.onSelectedRate(time.toString());
					// Resets the state so the next confirm begins a new start-time pick.
					isFirst=true;
					time.setLength(0);
					dismiss();
				}

			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel discards a half-built range, so the next confirm starts again from the
				// start time.
				isFirst=true;
				time.setLength(0);
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Raises alpha by 0.01 every 4 ms, about 50 steps from 0.5. The final call pins it
				// at exactly 1.0, because float steps can stop just short of it.
				new Thread(new Runnable(){
					@Override
					public void run() {
						while (alpha < 1.0f) {
							try {
								Thread.sleep(4);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							alpha += 0.01f;
							backgroundAlpha(alpha);
						}
						backgroundAlpha(1.0f);
					}
				}).start();
			}
		});
	}


	/**
	 * Posts the change to the UI thread so the fade threads can call this method. A value of 0
	 * makes the host window fully transparent and 1 makes it opaque.
	 */
	public void backgroundAlpha(final float bgAlpha) {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = bgAlpha; //0.0-1.0
				activity.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Fills the list with "00" up to the given value inclusive, so 23 gives 24 items. The hour
	 * adapter keeps a reference to this same list, so a later call changes what the wheel shows.
	 */
	public void initHours(int hours){
		arry_hours.clear();
		for (int i = 0; i <= hours; i++) {
			arry_hours.add(String.format("%02d", i));
		}
	}

	/**
	 * Same as initHours: 59 gives 60 items, "00" to "59".
	 */
	public void initMins(int mins){
		arry_mins.clear();
		for (int i = 0; i <= mins; i++) {
			arry_mins.add(String.format("%02d", i));
		}
	}


	/**
	 * Shows the popup at the bottom of the activity window, then dims the window on a background
	 * thread.
	 */
	public void showWindow(){
		if (isShowing)
			popupWindow.dismiss();
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.frame_animation_dialog);
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Lowers alpha from its current value by 0.01 every 4 ms until it reaches 0.5 or
				// less.
				while (alpha > 0.5f) {
					try {
						Thread.sleep(4);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					alpha -= 0.01f;
					backgroundAlpha(alpha);
				}
				// After a 200 ms pause, switches to the UI thread, because the wheels are views,
				// to reset their colours and scroll them.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WvHour.scrollWheelViewToinitColor();
						WvHour.scroll(0,100);
						WvMin.scrollWheelViewToinitColor();
						WvMin.scroll(0,100);
					}
				});
			}
		}).start();
		isShowing = true;
	}

	/**
	 * Serves the wheel rows from a list shared with this popup, putting each string into the
	 * views_tempValue text of the inflated row layout.
	 */
	private  class  CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;
		protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem,
									  int maxsize, int minsize) {
			super(context, R.layout.frame_views_item_year, -15724528, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.views_tempValue);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		@Override
		public int getItemsCount() {
			return list.size();
		}
		@Override
		protected CharSequence getItemText(int index) {
			// Concatenating with "" turns the element into a CharSequence and turns a null element
			// into "null".
			return list.get(index)+"";
		}
	}



	/**
	 * dismiss popwindow
	 */
	private void dismiss() {
		// This is the only path that clears the isShowing field.
		if(popupWindow!=null){
			popupWindow.dismiss();
			isShowing = false;
		}
	}

	public void setRateWindowClickListener(RateWindowClickListener pListener){
		mRateWindowClickListener = pListener;
	}

	/**
	 * 设置选中监听
	 */
	public interface RateWindowClickListener{
		/**
		 * Receives the range as "HH:MM-HH:MM", e.g. "08:30-17:00".
		 */
		void onSelectedRate(String rate);
	}

	
	/**
	 * 设置选中的模式大小
	 * @param curriteItemText
	 * @param adapter
	 */
	public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
		// Locks the adapter's view list while it loops over it. For each label it strips
		// adapter.getType() and compares the rest with the chosen text: the match gets the
		// highlight colour and max size, and all other labels get the dim colour and min size.
		ArrayList<View> arrayList = adapter.getTestViews();
		synchronized (arrayList) {
			int size = arrayList.size();
			String currentText;
			for (int i = 0; i < size; i++) {
				TextView textvew = (TextView) arrayList.get(i);
				currentText = textvew.getText().toString().replace(adapter.getType(), "");
				if (curriteItemText.equals(currentText)) {
					textvew.setTextColor(Color.parseColor("#29b473"));
					textvew.setTextSize(mMaxSize);
				} else {
					textvew.setTextColor(Color.parseColor("#676767"));
					textvew.setTextSize(mMinSize);
				}
			}
		}
	}
}
