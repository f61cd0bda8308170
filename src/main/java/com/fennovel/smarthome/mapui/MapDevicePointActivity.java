/*
 * Shows a device's location history for a chosen time range, either as individual points or as a
 * drawn line. The screen puts one of two fragments in a frame and keeps a bottom popup for picking
 * the start and end times. Confirming a valid range sends a track query. Its response is split by
 * position type and handed to the current fragment, and a stop-point query follows. The activity
 * holds the shared state: the range strings, which fragment is showing, and the result lists that
 * the response handlers fill before the fragments draw.
 */
package com.fennovel.smarthome.mapui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovel.map.MyLatLng;
import com.fennovel.smarthome.frame.base.DynamicResActivity;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.common.DataString;
import com.fennovel.smarthome.frame.views.wheelview.views.DateSelectDialog;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.common.NetUtil;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.TrackEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.autofittextview.AutofitHelper;
import com.fennovel.smarthome.mapui.fragment.MapDeviceLineFragment;
import com.fennovel.smarthome.mapui.fragment.MapDevicePointsFragment;
import com.fennovel.smarthome.mapui.fragment.MapTraceBaseFragment;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

public class MapDevicePointActivity extends DynamicResActivity implements View.OnClickListener, SkinCompatSupportable {
    private String mDeviceIcon;
    private String mDeviceImei;
    private String mDeviceName;
    private String mDeviceType;
    /**
     * Set from the intent in init; a value of "0" selects trip mode. A missing extra leaves it
     * null, which isTrueTripFlag treats as point mode.
     */
    private String mTripFlag = "";
    private boolean mShowBt = true;
    private IMapViewControlCallBack mapViewControlCallBack;
    /**
     * Kept in step with the fragment type by pushRootFragment, so the right button knows which
     * view to swap to.
     */
    private boolean isPoint = true;
    /**
     * Lets onWindowFocusChanged open the time popup only on the first focus gain, not each time
     * focus returns.
     */
    private boolean isShowDateCheck = true;
    /**
     * Largest allowed span of a query, in whole days, checked when the range is confirmed.
     */
    private int mdays = 60;
    /**
     * Range bounds are held as "yyyy-MM-dd HH:mm" style strings; seconds are added only when a
     * request is built.
     */
    private String mEndTime = "";
    private String mStartTime = "";
    private String mSelectDate = "";
    private View mView;
    public PopupWindow mPopupWindow;
    private DataString mDataString;
    private RadioButton last_week, this_week, today, yesterday;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    /**
     * Each successful track response refills these lists; the GPS, WiFi and LBS lists are subsets
     * of mTracks made by filitDatas.
     */
    public ArrayList<TrackEntity> mTracks = new ArrayList<>();
    public ArrayList<TrackEntity> mGpsTracks = new ArrayList<>();
    public ArrayList<TrackEntity> mWifiTracks = new ArrayList<>();
    public ArrayList<TrackEntity> mLbsTracks = new ArrayList<>();
    public List<TrackEntity> mStopPoints = new ArrayList<>();
    private MapTraceBaseFragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_activity_device_point);
        // The starting range (today from 00:00 until now) must be set in init before
        // initDataWindow copies it into the popup's text views.
        init();
        initDataWindow();
    }

    private void init() {
        mDeviceIcon = getIntent().getStringExtra("icon");
        mDeviceImei = getIntent().getStringExtra("imei");
        mDeviceName = getIntent().getStringExtra("devicename");
        mDeviceType = getIntent().getStringExtra("deviceType");
        mTripFlag = getIntent().getStringExtra("tripflag");
        // The default is true, so the right button shows unless the caller passes false.
        mShowBt = getIntent().getBooleanExtra("noshowrightbutton", true);
        mDataString = new DataString(this);
        mStartTime = mDataString.getYesDate(0) + " 00:00";
        mEndTime = mDataString.getTodayData();
        NavigationView nav = findViewById(R.id.device_point_nav);
        ImageButton rightBt = nav.findViewById(R.id.right_button);
        rightBt.setVisibility(View.VISIBLE);
        if (TextUtils.equals("studentCard", mDeviceType)) {
            nav.setTitleText("足迹");
        }

        // In trip mode the button opens a separate playback screen and the line fragment is the
        // start view; otherwise the button swaps between points and line, starting with points.
        if (isTrueTripFlag()) {
            if (mShowBt) {
                rightBt.setImageResource(R.drawable.frame_playback_icon_stroke);
            } else {
                rightBt.setVisibility(View.GONE);
            }
            pushRootFragment(new MapDeviceLineFragment());
        } else {
            if (mShowBt) {
                rightBt.setImageResource(R.drawable.frame_device_change_line);
            } else {
                rightBt.setVisibility(View.GONE);
            }
            pushRootFragment(new MapDevicePointsFragment());
        }
        // The listener is attached only when the button is visible, so a hidden button never
        // handles clicks.
        if (mShowBt) {
            rightBt.setOnClickListener(this);
        }
    }

    public void setIMapViewControlCallBack(IMapViewControlCallBack iMapViewControlCallBack) {
        this.mapViewControlCallBack = iMapViewControlCallBack;
    }

    @Override
    public void applySkin() {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.right_button) {
            ImageButton ib = (ImageButton) v;
            // Trip mode passes the device extras on to the route screen and leaves this screen's
            // fragment unchanged.
            if (isTrueTripFlag()) {
                Bundle bundle = new Bundle();
                bundle.putString("imei", mDeviceImei);
                bundle.putString("icon", mDeviceIcon);
                bundle.putString("devicename", mDeviceName);
                bundle.putString("deviceType", mDeviceType);
                startActivity(MapDeviceRouteActivity.class, bundle);
            } else {
                // isPoint describes the fragment now showing, so the other fragment is pushed and
                // the icon changes to offer the way back.
                if (isPoint) {
                    pushRootFragment(new MapDeviceLineFragment());
                    ib.setImageResource(R.drawable.frame_device_change_points);
                } else {
                    pushRootFragment(new MapDevicePointsFragment());
                    ib.setImageResource(R.drawable.frame_device_change_line);
                }
            }
        }
    }

    private boolean isTrueTripFlag() {
        // equalsIgnoreCase returns false for a null argument, so a missing trip flag counts as not
        // trip mode.
        return "0".equalsIgnoreCase(mTripFlag);
    }

    public synchronized void pushRootFragment(MapTraceBaseFragment targetFragment) {
        // The current fragment and isPoint are both updated before the transaction, so response
        // handlers and the toggle see the new fragment at once.
        mCurrentFragment = targetFragment;
        if (targetFragment instanceof MapDevicePointsFragment) {
            this.isPoint = true;
        } else {
            this.isPoint = false;
        }
        if (targetFragment != null) {
            FragmentManager vFm = getSupportFragmentManager();
            FragmentTransaction vFt = vFm.beginTransaction();
            // replace drops whichever fragment was in the frame, so only one map view exists at a
            // time. The class name serves as the tag.
            vFt.replace(R.id.device_framelayout, targetFragment, targetFragment.getClass().getName());
            vFt.commit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup needs an attached, laid-out decor view to anchor to, so it opens on the first
        // focus gain instead of in onCreate.
        if (isShowDateCheck) {
            isShowDateCheck = false;
            showDataCheck();
        }
    }

    public interface IMapViewControlCallBack {

        void hideMapView();
    }

    public void showDataCheck() {
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Full decor height minus the bottom of the visible frame lifts the popup above any
        // covered strip at the bottom. For example, a height of 2000 and a visible bottom of 1880
        // raise it by 120 pixels.
        int winHeight = this.getWindow().getDecorView().getHeight();
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, winHeight - rect.bottom);
    }

    /*补0*/
    public String addZero(String pTime) {
        // Pads a one-digit picker value for the date string: "7" becomes "07", while "07" and "12"
        // are returned unchanged. The value must parse as an integer.
        return (Integer.parseInt(pTime) < 10 && !pTime.startsWith("0")) ? ("0" + pTime) : pTime;
    }

    /**
     * Radi1, radi2, radi4 and radi5 are last week, this week, yesterday and today; their labels
     * come from LanguageUtil, and autofit shrinks text to fit the button.
     */
    private void initRadioButton() {
        last_week = (RadioButton) mView.findViewById(R.id.common_layout_radi1);
        this_week = (RadioButton) mView.findViewById(R.id.common_layout_radi2);
        today = (RadioButton) mView.findViewById(R.id.common_layout_radi5);
        yesterday = (RadioButton) mView.findViewById(R.id.common_layout_radi4);
        last_week.setText(mLanguageUtil.getString("elderly_lastweek"));
        this_week.setText(mLanguageUtil.getString("elderly_thisweek"));
        yesterday.setText(mLanguageUtil.getString("elderly_yesterday"));
        today.setText(mLanguageUtil.getString("elderly_today"));
        AutofitHelper.create(last_week);
        AutofitHelper.create(this_week);
        AutofitHelper.create(yesterday);
        AutofitHelper.create(today);
    }

    private void initDataWindow() {
        // The popup content is inflated once and reused each time the popup is shown.
        mView = LayoutInflater.from(MapDevicePointActivity.this).inflate(R.layout.mapui_track_time_picker_layout, null);
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initRadioButton();
        final TextView mStartTimeTV = (TextView) mView.findViewById(R.id.device_search_text);
        final TextView mEndTimeTV = (TextView) mView.findViewById(R.id.device_trace_end_text);
        LinearLayout startTime = (LinearLayout) mView.findViewById(R.id.start_time_selected);
        LinearLayout endTime = (LinearLayout) mView.findViewById(R.id.end_time_selected);
        TextView mConfirm = (TextView) mView.findViewById(R.id.device_trace_button_tv_left);
        TextView mCancle = (TextView) mView.findViewById(R.id.device_trace_button_tv_right);
        RadioGroup mRg = (RadioGroup) mView.findViewById(R.id.common_layout_group);
        TextView textConfirm = (TextView) mView.findViewById(R.id.device_trace_button_tv_left);
        TextView textCancel = (TextView) mView.findViewById(R.id.device_trace_button_tv_right);
        textConfirm.setText(mLanguageUtil.getString("main_queding                    "));
        textCancel.setText(mLanguageUtil.getString("main_quxiao                     "));
        mStartTimeTV.setText(mStartTime);
        mEndTimeTV.setText(mEndTime);
        // Checking "today" before the change listener is attached means the listener does not fire
        // here; the text views already hold today's range from init.
        mRg.check(R.id.common_layout_radi5);
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateSelectDialog vDateSelectDialog = new DateSelectDialog(MapDevicePointActivity.this);
                vDateSelectDialog.setBirthdayListener(new DateSelectDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day, String hour, String min) {
                        vDateSelectDialog.dismiss();
                        // Builds "year-MM-dd HH:mm" from the picker parts, such as 2 and 5 for
                        // month and day becoming "02" and "05". Only the start field and its text
                        // view are updated.
                        mSelectDate = String.format("%s-%s-%s %s:%s", year, addZero(month), addZero(day), addZero(hour), addZero(min));
                        mStartTime = mSelectDate;
                        mStartTimeTV.setText(mStartTime);
                    }
                });
                vDateSelectDialog.show();
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateSelectDialog vDateSelectDialog = new DateSelectDialog(MapDevicePointActivity.this);
                vDateSelectDialog.setBirthdayListener(new DateSelectDialog.OnBirthListener() {

                    @Override
                    public void onClick(String year, String month, String day, String hour, String min) {
                        // Same format as the start picker. A picked time overrides any radio
                        // preset until another radio button is chosen.
                        mSelectDate = String.format("%s-%s-%s %s:%s", year, addZero(month), addZero(day), addZero(hour), addZero(min));
                        mEndTime = mSelectDate;
                        mEndTimeTV.setText(mEndTime);
                        vDateSelectDialog.dismiss();
                    }
                });
                vDateSelectDialog.show();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is read back from the text views, which hold the last value set by
                // either a picker or a radio preset.
                mStartTime = mStartTimeTV.getText().toString();
                mEndTime = mEndTimeTV.getText().toString();
                long start = DateToStringUtils.dateStr2LongNos(mStartTime);
                long end = DateToStringUtils.dateStr2LongNos(mEndTime);
                // Integer division drops part days. A span of 60 days and 23 hours counts as 60
                // and passes the 60-day limit, while 61 full days is rejected.
                long days = (end - start) / (24 * 60 * 60 * 1000);
                if (start > end) {
                    showToast(mLanguageUtil.getString("elderly_start_cant_after_end"));
                } else if (days > mdays) {
                    showToast(String.format(mLanguageUtil.getString("elderly_days_too_much"), mdays));
                } else {
                    // The popup closes only for a valid range; on an error it stays open so the
                    // user can correct the times.
                    mPopupWindow.dismiss();
                    getTraceByTimePoint();
                }
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.common_layout_radi1) {
                    // Last week runs from the day from getLastweekDay(1) at 00:00 to the day from
                    // getLastweekDay(0) at 23:59. This week and today end at the current time, and
                    // yesterday covers one whole day.
                    mStartTime = CalendarHelper.getLastweekDay(1) + " 00:00";
                    mEndTime = CalendarHelper.getLastweekDay(0) + " 23:59";
                } else if (checkedId == R.id.common_layout_radi2) {
                    mStartTime = CalendarHelper.getThisWeekFistDay() + " 00:00";
                    mEndTime = mDataString.getTodayData();
                } else if (checkedId == R.id.common_layout_radi4) {
                    mStartTime = mDataString.getYesDate(1) + " 00:00";
                    mEndTime = mDataString.getYesDate(1) + " 23:59";
                } else if (checkedId == R.id.common_layout_radi5) {
                    mStartTime = mDataString.getYesDate(0) + " 00:00";
                    mEndTime = mDataString.getTodayData();
                }
                mStartTimeTV.setText(mStartTime);
                mEndTimeTV.setText(mEndTime);
            }
        });
    }

    /**
     * Shares its tag with resTraceByTimePoint, which receives the result of this query.
     */
    @Request(tag = "getTraceByTimePoint")
    public void getTraceByTimePoint() {
        // 检查当前网络是否可用
        if (!NetUtil.isNetworkAvailable(MapDevicePointActivity.this)) {
            showToast(mLanguageUtil.getString("check_no_network"));
        } else {
            showProgressDialog(mLanguageUtil.getString("elderly_searching"));
            // Appending ":00" and ":59" turns the minute-level bounds into second-level ones, so
            // the end minute is covered in full.
            Api.getInstance().getDeviceTrackList(mDeviceImei, mStartTime + ":00", mEndTime + ":59");
        }
    }

    @Response(tag = "getTraceByTimePoint")
    public void resTraceByTimePoint(EventBusModel<PackageModel<List<TrackEntity>>> pBusModel) {
        // The progress dialog opened by the request is closed before the result is checked, so it
        // closes on both success and failure.
        closeProgressDialog();
        // A status of 1 means the call itself succeeded, and a code of 0 means the server accepted
        // it. Other codes show the message from RetCode.
        if (pBusModel.status == 1) {
            if (pBusModel.getModel().code == 0) {
                mTracks.clear();
                mTracks.addAll(pBusModel.getModel().getResult());
                // The list is split by position type before the fragment is told, because the line
                // fragment draws only the GPS subset while the points fragment gets every record.
                filitDatas(mTracks);
                if (mCurrentFragment instanceof MapDevicePointsFragment) {
                    mCurrentFragment.onNewDatas(mTracks, true);
                } else if (mCurrentFragment instanceof MapDeviceLineFragment) {
                    mCurrentFragment.onNewDatas(mGpsTracks, true);
                }
                // Stop points are asked for only when some track exists, and they use the same
                // range strings as the track query.
                if (mTracks.size() > 0) {
                    getStopPoints();
                }
            } else {
                showToast(RetCode.getCodeMsg(MapDevicePointActivity.this, pBusModel.getModel().code));
            }
        } else {
            showToast(mLanguageUtil.getString("version_operation_failed"));
        }
    }

    @Request(tag = "stoppoint")
    public void getStopPoints() {
        Api.getInstance().getStopFlag(mDeviceImei, mStartTime + ":00", mEndTime + ":59", "googleMap");
    }

    @Response(tag = "stoppoint")
    public void resStopPoints(EventBusModel<PackageModel<List<TrackEntity>>> pBusModel) {
        if (pBusModel.status == 1) {
            if (pBusModel.getModel().code == 0) {
                // The result list replaces the earlier one instead of being merged into it, so
                // only the latest range's stops are kept.
                mStopPoints = pBusModel.getModel().getResult();
                for (TrackEntity vTrackEntity:
                        mStopPoints) {
                    // Each stop's coordinates are converted with gpsConversion and written back as
                    // strings, so the drawn stops use the converted positions.
                    MyLatLng vMyLatLng = vTrackEntity.myLatLng().gpsConversion(vTrackEntity.myLatLng());
                    vTrackEntity.setLat(vMyLatLng.latitude + "");
                    vTrackEntity.setLng(vMyLatLng.longitude + "");
                }
                // Only the line view draws stop markers; in point view the converted stops are
                // stored but not shown.
                if(mCurrentFragment instanceof MapDeviceLineFragment){
                    MapDeviceLineFragment vLineFragment = (MapDeviceLineFragment) mCurrentFragment;
                    vLineFragment.drawStopPosition(mStopPoints);
                }
            }
        }
    }

    /**
     * Sorts each track by position type into the GPS ("1"), LBS ("2") or WiFi ("3") list. A record
     * with any other type goes into none of them and stays only in the full list.
     */
    public void filitDatas(ArrayList<TrackEntity> pTracks) {
        // The subset lists are emptied first so records from an earlier query do not build up.
        clearAllDatas();
        for (TrackEntity vTrack :
                pTracks) {
            switch (vTrack.getPosType()) {
                case "1":
                    mGpsTracks.add(vTrack);
                    break;
                case "2":
                    mLbsTracks.add(vTrack);
                    break;
                case "3":
                    mWifiTracks.add(vTrack);
                    break;
            }

        }
    }

    private void clearAllDatas(){
        if(mGpsTracks != null){
            mGpsTracks.clear();
        }
        if(mWifiTracks != null){
            mWifiTracks.clear();
        }
        if(mLbsTracks != null){
            mLbsTracks.clear();
        }
    }
}
