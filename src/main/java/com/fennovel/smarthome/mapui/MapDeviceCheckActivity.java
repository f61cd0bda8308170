/*
 * Fetches a device's recorded track for one time window, draws it on a map and replays the
 * movement with a car marker driven by a seek bar. The path runs from initData, which starts the
 * request, to traceByTime, which stores the reply in mTracks, fills the bottom panel, clears the
 * old drawing and calls drawTracks. drawTracks converts the points off the main thread and hands
 * them to mHandler, whose messages draw the polyline and the start and end markers, compute the
 * distance and fit the camera. If the reply comes before onMapReady, onMapReady does the drawing
 * instead. During playback, message 0 ticks advance the seek bar, and the seek bar listener calls
 * update to move the car and extend the trail. mDrawGeneration lets a newer clear or draw discard
 * a conversion that is still running.
 */
package com.fennovel.smarthome.mapui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyPolyline;
import com.fennovel.map.MyPolylineOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.smarthome.frame.base.DynamicResActivity;
import com.fennovel.smarthome.frame.common.NetUtil;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.Segment;
import com.fennovel.smarthome.frame.entity.TrackEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.MapControlView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.slidebottompanel.SlideBottomPanel;
import com.fennovel.smarthome.mapui.utils.MapUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the speed and panel buttons, the panel show/hide listener and the
 * map-ready callback; the seek bar and play checkbox use the listener fields declared further
 * down.
 */
public class MapDeviceCheckActivity extends DynamicResActivity implements
        View.OnClickListener, SlideBottomPanel.OnSilideBottomPanelListener,
        OnMapReadyCallback {

    /**
     * Holds the view returned by Map.getMap; mMap is the wrapper that every marker, polyline and
     * camera call goes through.
     */
    private View mMapView;
    private Map mMap;

    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    /**
     * mImei, mStartTime and mEndTime start as empty strings, and getTraceByTime sends a request
     * only when all three are non-empty after initData fills them from the intent.
     */
    private String mImei = "";
    private String mIcon = "";
    private String mEndTime = "";
    private String mStartTime = "";

    private String mDeviceName = "";

    /**
     * Optional segment from the intent; only when it is present do the start and end times get set
     * and the request get sent.
     */
    private Segment mSegment;
    /**
     * Last valid index into mPoints, set by drawTracks; for example, 5 points give MAX 4 and a
     * seek bar range of 0..4. Reaching it stops playback.
     */
    private int MAX = 0; // 最大经纬度点
    /**
     * Delay in ms between playback ticks; message 0 recomputes it as mTime - mSpeed whenever
     * isSpeedChange is set.
     */
    private int mPlus = 500;
    private final int MIN = 0;// 最小经纬度点
    private final int mTime = 500;// 运行间隔系数
    /**
     * Cycled through 0, 150 and 300 by the speed button, giving tick delays of 500, 350 and 200
     * ms.
     */
    private int mSpeed = 0;//播放速度

    /**
     * Mirrors the play checkbox; a message 0 tick reschedules itself only while this is true.
     */
    private boolean mIsplay; // 是否播放

    private CheckBox mPlayView;
    private CheckBox mUpOrDownView;
    private ImageButton mSpeedView;
    private TextView mSpeedLevelView;
    private TextView mNameView;

    private TextView mDistanceView; // 里程
    private TextView mDeviceSpeedView;// 时速
    private TextView mDateView;

    private TextView mTraceVisView;// 隐藏路径
    private TextView mReplayView;// 重播

    private View mBgView;// 遮罩

    private TextView mDisTitleView;// 里程
    private TextView mSpeedTitleView;// 时速
    private TextView mDateTitleView;
    private TextView mStartAddrView;
    private TextView mEndAddrView;
    private TextView mStartDateView;
    private TextView mEndDateView;
    /**
     * Car marker created lazily by update on the first progress change; cleanTraceData nulls it
     * after the map is cleared, so the next update adds a new one.
     */
    private MyMarker markerCar;
    /**
     * Trail polyline covering the points already played; update grows it, and starting playback
     * from progress 0 removes it.
     */
    private MyPolyline mLineOverlay2;
    /**
     * Set between onPause and onResume; replies that arrive while it is set are ignored.
     */
    private boolean isPause = false;

    private MyBitmapDescriptor mCarDescriptor;

    /**
     * Set first in onDestroy so that pending handler messages and a running getDistance stop
     * touching views.
     */
    private boolean isDestory = false;
    /**
     * Bumped by every cleanTraceData and drawTracks call; a background conversion applies its
     * points only if the counter still holds the value it captured.
     */
    private int mDrawGeneration = 0;
    /**
     * Set in onMapReady; traceByTime and drawTracks draw only once it is true.
     */
    private boolean mIsMapInited;
    private MapControlView mapControlView;
    /**
     * Full-track polyline, built on first display by showTraceLine and then only hidden or shown.
     */
    private MyPolyline mLineOverlay;
    private MyMarker start, end;

    /**
     * Starts true so the first tick computes mPlus; the speed button sets it again so the next
     * tick picks up the new delay.
     */
    private boolean isSpeedChange = true;
    /**
     * Raw entities from the reply; mPoints and mPointsLine hold the converted coordinates of the
     * same entries in the same order.
     */
    private List<TrackEntity> mTracks = new ArrayList<>();
    /**
     * Feeds the full polyline and the distance sum.
     */
    private List<MyLatLng> mPointsLine = new ArrayList<>(); // 折线上的点集合
    /**
     * Each point carries its index in mTracks; the seek bar position indexes this list to place
     * the car and fill the speed and date views.
     */
    private List<MyLatLng> mPoints = new ArrayList<>(); // 跳动点集合
    private SlideBottomPanel mSlideBottomPanel;
    /**
     * Read in onMapReady and shared by the full polyline and the trail.
     */
    private int mTrackColor;
    /**
     * Message codes: 0 is a playback tick, 1 draws the line and the start and end markers and
     * enables the controls, 2 sums the distance and fits the camera, and 3 reports fewer than two
     * points. All of them are ignored once the activity is finishing or destroyed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing() && !isDestory) {
                switch (msg.what) {
                    case 0:
                        if (mIsplay && !isFinishing()) {
                            // Raising the progress fires onProgressChanged, which moves the car;
                            // at MAX that listener removes pending ticks and unchecks play, which
                            // ends the loop.
                            mSeekerBar.setProgress(mSeekerBar.getProgress() + 1);
                            if (isSpeedChange) {
                                isSpeedChange = false;
                                // For example, after switching to medium speed: 500 - 150 gives
                                // 350 ms per step.
                                mPlus = mTime - mSpeed;
                            }
                            mHandler.sendEmptyMessageDelayed(0, mPlus);
                        }
                        break;
                    case 1: {
                        // drawTracks sends this message only after mPoints holds at least two
                        // points, so the first and last entries give distinct start and end
                        // positions.
                        showTraceLine(true);
                        MyMarkerOptions ooAStart = new MyMarkerOptions()
                                .position(mPoints.get(0)).icon(mStart);
                        MyMarkerOptions ooAEnd = new MyMarkerOptions()
                                .position(mPoints.get(mPoints.size() - 1))
                                .icon(mEnd);
                        // References are kept, but cleanTraceData's map clear is what removes
                        // these markers from the map.
                        start = mMap.addMarker(ooAStart);
                        end = mMap.addMarker(ooAEnd);
                        // Play, seek bar and replay stay disabled from initView until this point,
                        // so playback cannot begin before the points and line exist.
                        playEnable(true);
                    }
                    break;
                    case 2:
                        // Sent without delay by drawTracks, so the distance and camera fit come
                        // about a second before the line and markers of message 1.
                        getDistance();
                        if (mPoints != null && mPoints.size() > 0 && mMap != null) {
                            setAllinVisibleRange();
                        }
                        break;
                    case 3:
                        showToast("不足两个轨迹点!");
                        break;
                }
            }
        }

    };
    private MyBitmapDescriptor mStart;
    private MyBitmapDescriptor mEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_activity_device_check);
        mMap = new Map();
        mMapView = mMap.getMap(this, findViewById(R.id.map_view), savedInstanceState);
        // initData may start the track request before the views and the map are set up; the reply
        // only draws when mIsMapInited is set, and otherwise onMapReady draws it.
        initData();
        initView();
        // Registered last, so onMapReady finds the views already looked up.
        mMap.setOnMapReadyCallback(this);
    }

    private void initData() {
        // The launching intent must carry extras; imei, devicename and icon are read from them as
        // given.
        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mIcon = getIntent().getExtras().getString("icon");
        mSegment = (Segment) getIntent().getExtras().getSerializable("segment");

        if (mSegment != null) {
            mStartTime = mSegment.startTime;
            mEndTime = mSegment.endTime;
            getTraceByTime();
        }

    }

    private void initView() {
        mapControlView = (MapControlView) findViewById(R.id.map_control_view);
        mSlideBottomPanel = (SlideBottomPanel) findViewById(R.id.slide_bottom_panel);

        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);

        mUpOrDownView = (CheckBox) findViewById(R.id.bottom_up_down);

        mPlayView = (CheckBox) findViewById(R.id.buttom_play);
        mSeekerBar = (SeekBar) findViewById(R.id.buttom_seekerBar);
        mSpeedView = (ImageButton) findViewById(R.id.buttom_speed);
        mSpeedLevelView = (TextView) findViewById(R.id.play_speed);

        mNameView = (TextView) findViewById(R.id.buttom_device_name);

        mDisTitleView = (TextView) findViewById(R.id.buttom_title_distance);
        mDistanceView = (TextView) findViewById(R.id.buttom_distance);

        mSpeedTitleView = (TextView) findViewById(R.id.buttom_tile_speed);
        mDeviceSpeedView = (TextView) findViewById(R.id.buttom_device_speed);

        mTraceVisView = (TextView) findViewById(R.id.buttom_trace_visibile);
        mReplayView = (TextView) findViewById(R.id.buttom_replay);
        mBgView = findViewById(R.id.map_bg);

        mDateTitleView = (TextView) findViewById(R.id.buttom_title_locat_date);
        mDateView = (TextView) findViewById(R.id.buttom_locat_date);

        mStartDateView = (TextView) findViewById(R.id.bottom_start_date);
        mStartAddrView = (TextView) findViewById(R.id.bottom_start_addr);
        mEndDateView = (TextView) findViewById(R.id.bottom_end_date);
        mEndAddrView = (TextView) findViewById(R.id.bottom_end_addr);

        mBgView.setVisibility(View.GONE);

        // 头部
        mNameView.setText(mDeviceName.isEmpty() ? mImei : mDeviceName);
        mSpeedLevelView.setText("慢");

        mNavigationView.getTextTitle().setText("轨迹");
        mDisTitleView.setText("里程 ：");
        mSpeedTitleView.setText("时速 ：");
        mDateTitleView.setText("日期 ：");
        mReplayView.setText(mLanguageUtil.getString("elderly_replay"));
        mTraceVisView.setText("显示轨迹");

        // The controls stay off until message 1 re-enables them once the track is drawn.
        playEnable(false);
        mSeekerBar.setEnabled(false);
        mSeekerBar.setProgress(0);
        mSpeedView.setOnClickListener(this);
        mUpOrDownView.setOnClickListener(this);
        mSlideBottomPanel.setOnSilideBottomPanelListener(this);
        mSeekerBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mPlayView.setOnCheckedChangeListener(mPlayViewCheckListener);
        mTraceVisView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //是否现实轨迹
                if (mLineOverlay != null) {
                    // Has no effect before the first showTraceLine(true) has created the line.
                    showTraceLine(!mLineOverlay.isVisible());
                }
            }
        });

        mReplayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //重放轨迹
                if (mPoints.size() > 1) {
                    mIsplay = true;
                    mPlayView.setChecked(mIsplay);
                    mSeekerBar.setProgress(0);
                    mHandler.removeMessages(0);
                    sendMessage(mHandler, 0);
                }
            }
        });
    }

    /**
     * Switches play, seek bar and replay together so none of them can be used without the others.
     */
    private void playEnable(boolean pEnable) {
        mPlayView.setEnabled(pEnable);
        mSeekerBar.setEnabled(pEnable);
        mReplayView.setEnabled(pEnable);
    }

    /**
     * Adds mMap.getDistance between each pair of consecutive mPointsLine points, so n points give
     * n-1 segments; a sum of 3.456 shows as "3.46 km". It returns without updating the text if the
     * activity is destroyed mid-loop.
     */
    private void getDistance() {
        double vDistance = 0;
        for (int i = 0; i < mPointsLine.size(); i++) {
            if (isDestory) return;
            if (i > 0) {
                MyLatLng vMylatlng1 = mPointsLine.get(i - 1);
                MyLatLng vMylatlng2 = mPointsLine.get(i);
                vDistance += mMap.getDistance(vMylatlng1.mLatLng, vMylatlng2.mLatLng);
            }
        }
        mDistanceView.setText(String.format("%.2f km", vDistance));

    }

    /**
     * Asks MapUtil to fit the camera to every point, but only when points exist and the underlying
     * map is present.
     */
    private void setAllinVisibleRange() {
        if (mPoints.size() > 0 && !mMap.isNull()) {
            MapUtil.setLatLngBounds(mPoints, mMap);
        }
    }

    /**
     * Prefixes a zero to single-digit values: "7" becomes "07", while "07" and "12" are returned
     * unchanged. Non-numeric input throws NumberFormatException from parseInt.
     */
    public String addZero(String pTime) {
        int vTime = Integer.parseInt(pTime);
        if (vTime < 10 && !pTime.startsWith("0")) {
            pTime = "0" + pTime;
        }
        return pTime;
    }

    @Override
    public void onMapReady() {
        // Map-specific setup runs only when the underlying map exists; the callback, flag and
        // descriptors below are set either way.
        if (!mMap.isNull()) {
            //隐藏缩放控件
            mMap.hideZoomControls();
            mapControlView.setMap(mMap);
            // Caps the zoom one level below the map's maximum while keeping its minimum.
            mMap.setMaxAndMinZoomLevel(mMap.getMaxZoomLevel() - 1, mMap.getMinZoomLevel());
        }

        mMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mSlideBottomPanel.showPanelTitle();
            }
        });
        // A track that arrives once this flag is set is drawn by its reply; one that arrived
        // before the map was ready is drawn here.
        mIsMapInited = true;
        // The start and end icons and the line colour must exist before any drawing, because
        // message 1 and showTraceLine use them.
        mEnd = new MyBitmapDescriptor(R.drawable.frame_track_marker_end);
        mStart = new MyBitmapDescriptor(R.drawable.frame_track_marker_start);
        mCarDescriptor = new MyBitmapDescriptor(R.drawable.frame_track_car_icon);
        mTrackColor = activity.getResources().getColor(R.color.frame_common_mark_my_text);
        // Covers a reply that arrived before the map was ready, when traceByTime stored the tracks
        // but skipped drawing.
        if (mTracks.size() > 1) drawTracks();
    }

    /**
     * Shares its tag with traceByTime, which handles the reply.
     */
    @Request(tag = "trace.getTraceByTime")
    public void getTraceByTime() {

        // Without a network only a toast is shown and no request or progress dialog starts.
        if (!NetUtil.isNetworkAvailable(this)) {
            showToast("未检测到网络连接！");
        } else if (!mImei.isEmpty() && !mStartTime.isEmpty()
                && !mEndTime.isEmpty()) {
            showProgressDialog(mLanguageUtil.getString("elderly_searching"));
            Api.getInstance().getDeviceTrackList(mImei, mStartTime, mEndTime);
        }

    }

    @Response(tag = "trace.getTraceByTime")
    public void traceByTime(EventBusModel<PackageModel<List<TrackEntity>>> pBusModel) {
        // Closed before any branch, so the dialog from getTraceByTime goes away on success, on
        // error and when the reply is ignored.
        closeProgressDialog();
        if (pBusModel.status == 1) {
            // Replies are dropped while paused or when the underlying map is missing, leaving the
            // previous track as it was.
            if (!isPause && mMap.getMainMap() != null) {
                if (pBusModel.getModel().code == 0) {
                    List<TrackEntity> vTracks = pBusModel.getModel().getResult();
                    if (vTracks != null && vTracks.size() > 0) {
                        // A single point only shows a toast; the track already on screen stays.
                        if (vTracks.size() == 1)
                            showToast("不足两个轨迹点!");
                        else {
                            // Unchecking play and removing ticks stops playback before the point
                            // lists are cleared, so no tick indexes into an emptied mPoints.
                            mPlayView.setChecked(false);
                            mHandler.removeMessages(0);
                            mTracks.clear();
                            mTracks.addAll(vTracks);
                            cleanBottomView();
                            refreshBottomData();
                            // Runs after the bottom panel is filled; it bumps the generation and
                            // clears the map, so a conversion still running for an older track is
                            // discarded.
                            cleanTraceData();
                            if (mIsMapInited) drawTracks();
                            mSeekerBar.setEnabled(mTracks.size() > 1);
                        }
                    } else {
                        showToast(mLanguageUtil.getString("elderly_no_data"));
                    }
                } else {
                    showToast(pBusModel.getModel().message);
                }
            }

        } else {
            showToast(mLanguageUtil.getString("version_operation_failed"));
        }
    }

    /**
     * Empties the map and the point lists and drops the line and car references so the next draw
     * builds them fresh.
     */
    private void cleanTraceData() {
        mDrawGeneration++;
        if (mMap != null && mMap.getMainMap() != null) {
            // map.clear also removes the start and end markers added by message 1.
            mMap.clear();
        }
        if (mLineOverlay != null)
            mLineOverlay = null;

        if (mPointsLine != null && mPointsLine.size() > 0)
            mPointsLine.clear();

        if (mPoints != null && mPoints.size() > 0)
            mPoints.clear();

        markerCar = null;
    }

    /**
     * Converts a copy of mTracks off the main thread; the points are applied to mPoints,
     * mPointsLine and the seek bar on the main thread, unless a newer draw or clear came first.
     */
    private void drawTracks() {
        // The thread works on its own copy, so later changes to mTracks cannot affect a conversion
        // in progress.
        final List<TrackEntity> vTracks = new ArrayList<>(mTracks);
        final int vGeneration = ++mDrawGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MyLatLng> vPoints = new ArrayList<>();
                final List<MyLatLng> vPointsLine = new ArrayList<>();
                for (int i = 0; i < vTracks.size(); i++) {
                    TrackEntity vTrack = vTracks.get(i);
                    MyLatLng start = new MyLatLng(vTrack.getLat(), vTrack.getLng());
                    // Coordinates go through gpsConversion before use, the same conversion
                    // refreshBottomData applies before address lookups.
                    start = start.gpsConversion(start);
                    vPoints.add(start.setTrackIndex(i));
                    vPointsLine.add(start);
                }
                // mHandler was created on the main thread, so this block runs there, the only
                // place mPoints, mPointsLine and the views are changed.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cleanTraceData or a newer drawTracks since this one started changed
                        // the counter, so these points are stale and dropped.
                        if (vGeneration != mDrawGeneration) {
                            return;
                        }
                        mPoints.addAll(vPoints);
                        mPointsLine.addAll(vPointsLine);
                        MAX = mPoints.size() - 1;
                        if (mPoints.size() < 2) {
                            //不足两个轨迹点时
                            mHandler.sendEmptyMessage(3);
                        } else {
                            if (mIsMapInited) {
                                mSeekerBar.setMax(MAX);
                                mSeekerBar.setProgress(0);
                                // The line and markers come one second after the distance and
                                // camera fit of message 2.
                                mHandler.sendEmptyMessageDelayed(1, 1000);
                                mHandler.sendEmptyMessage(2);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void cleanBottomView() {
        mDistanceView.setText("");
        mDeviceSpeedView.setText("");
        mDateView.setText("");
        mStartAddrView.setText("");
        mEndAddrView.setText("");
        mStartDateView.setText("");
        mEndDateView.setText("");
    }

    /**
     * Shows the first and last entries' addresses and times; an empty address is replaced by an
     * asynchronous lookup on the converted coordinates, which fills the view when its callback
     * fires.
     */
    public void refreshBottomData() {
        if (mTracks.size() > 1) {
            mStartAddrView.setText(mTracks.get(0).addr);
            mEndAddrView.setText(mTracks.get(mTracks.size() - 1).addr);
            mStartDateView.setText(mTracks.get(0).getGpsTime());
            mEndDateView.setText(mTracks.get(mTracks.size() - 1).getGpsTime());
            mDateView.setText(mTracks.get(0).getGpsTime());
            mSlideBottomPanel.showPanelTitle();
            // The start and end lookups are independent, so either view may be filled first.
            if (mTracks.get(0).addr.isEmpty()) {
                MyLatLng startLatLng = new MyLatLng(mTracks.get(0).getLat(), mTracks.get(0).getLng());
                MyLatLng rectifyStartLatLng = startLatLng.gpsConversion(startLatLng);
                Map.getAddress(this, rectifyStartLatLng, new OnGetAddressCallback() {
                    @Override public void onGetAddress(String pAddress) {
                        mStartAddrView.setText(pAddress);
                    }
                });
            }

            if (mTracks.get(mTracks.size() - 1).addr.isEmpty()) {
                MyLatLng endLatLng = new MyLatLng(mTracks.get(mTracks.size() - 1).getLat(),
                                                  mTracks.get(mTracks.size() -1 ).getLng());
                MyLatLng rectifyEndLatLng = endLatLng.gpsConversion(endLatLng);
                Map.getAddress(this, rectifyEndLatLng, new OnGetAddressCallback() {
                    @Override public void onGetAddress(String pAddress) {
                        mEndAddrView.setText(pAddress);
                    }
                });
            }
        } else {
            showToast("不足两个轨迹点!");
        }
    }

    @Override
    protected void onResume() {
        // Clearing the flag lets replies be handled again; the map's own lifecycle is forwarded on
        // resume and pause.
        isPause = false;
        mMap.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        isPause = true;
        mMap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before anything else so that handler messages and getDistance stop at
        // once; unchecking play fires the listener, which removes pending ticks.
        isDestory = true;
        mPlayView.setChecked(false);
        if (mMap != null && mMap.getMainMap() != null) {
            mMap.clear();
            mMap.onDestroy();
        }
        if (mLineOverlay != null)
            mLineOverlay = null;

        if (mPointsLine != null && mPointsLine.size() > 0)
            mPointsLine.clear();

        if (mPoints != null && mPoints.size() > 0)
            mPoints.clear();
        if (mTracks != null && mTracks.size() > 0) {
            mTracks.clear();
        }
        markerCar = null;
        end = null;
        start = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Each press moves to the next speed, from slow to medium, fast and back to slow; the new
        // delay takes effect at the next tick via isSpeedChange.
        if (vId == R.id.buttom_speed) {
            isSpeedChange = true;
            switch (mSpeed) {
                case 0:
                    mSpeed = 150;
                    mSpeedLevelView.setText("中");
                    break;
                case 150:
                    mSpeed = 300;
                    mSpeedLevelView.setText("快");
                    break;
                case 300:
                    mSpeed = 0;
                    mSpeedLevelView.setText("慢");
                    break;
                default:
                    break;
            }
        } else if (vId == R.id.bottom_up_down) {
            // Toggles the panel; onSilideBottomPanel then syncs the checkbox to the panel's new
            // state.
            if (mSlideBottomPanel.isPanelShowing()) {
                mSlideBottomPanel.hidePanel();
            } else {
                mSlideBottomPanel.displayPanel();
            }
        }

    }

    @Override
    public void onSilideBottomPanel(boolean isPanelShow) {
        mUpOrDownView.setChecked(isPanelShow);
    }

    private NavigationView mNavigationView;
    private SeekBar mSeekerBar;


    // 设置是否显示轨迹
    private void showTraceLine(boolean pBoolean) {
        if (pBoolean) {
            if (mLineOverlay == null) {
                MyPolylineOptions ooPolyline = new MyPolylineOptions()
                        .width(8).color(mTrackColor).addAll(mPointsLine);

                mLineOverlay = mMap.addPolyline(ooPolyline);
            } else {
                mLineOverlay.setVisible(true);
            }
            mTraceVisView.setText("隐藏轨迹");
        } else {
            if (mLineOverlay != null) {
                mLineOverlay.setVisible(false);
            }
            mTraceVisView.setText("显示轨迹");
        }
    }

    /**
     * 轨迹进度变化监听
     */
    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //改变位置时显示时速、日期并移动车辆图标
            if (!isFinishing() && progress < mPoints.size() && mMap != null) {
                if (progress < MIN) {
                    seekBar.setProgress(MIN);
                } else {
                    // The point's stored track index picks the entity whose speed, time and
                    // direction are shown.
                    if (mTracks.size() > mPoints.get(progress).getTrackIndex()) {
                        int vIndex = mPoints.get(progress).getTrackIndex();
                        TrackEntity vTrack = mTracks.get(vIndex);
                        // At the first and last point the shown speed is forced to zero by writing
                        // it into the entity itself.
                        if (progress == 0 || progress == MAX)
                        {
                            vTrack.setGpsSpeed(0);
                        }
                        mDeviceSpeedView.setVisibility(View.VISIBLE);
                        mDeviceSpeedView.setText(vTrack.getSpeed());
                        mDateView.setText(vTrack.getGpsTime());
                        update(progress, vTrack.direction);
                    }

                    // Reaching the end removes pending ticks and unchecks play, which sets mIsplay
                    // to false through the play listener.
                    if (progress == MAX) {
                        mHandler.removeMessages(0);
                        mPlayView.setChecked(false);
                    }
                }
            }
        }
    };

    /**
     * 播放开关按钮点击监听
     */
    private CompoundButton.OnCheckedChangeListener mPlayViewCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            mIsplay = isChecked;
            if (isChecked ) {

                // Starting from the beginning hides the full line and removes the old trail, so
                // the trail is redrawn as the car moves.
                if (mSeekerBar.getProgress() == 0) {
                    showTraceLine(false);
                    if (mLineOverlay2 != null) {
                        mLineOverlay2.remove();
                        mLineOverlay2 = null;
                    }
                }
                if (mPoints != null && mPoints.size() != 0) {
                    //从起点播放时镜头移到起点，已到终点时从头播放
                    if (mSeekerBar.getProgress() == 0) {
                        MyLatLng pStartLatLng = mPoints.get(0);
                        // Starting from the beginning zooms to two levels below maximum on the
                        // first point.
                        mMap.moveCamera(new MyCameraUpdate().newLatLngZoom(pStartLatLng, mMap.getMaxZoomLevel() - 2));
                    }
                    // From the end, play restarts at MIN; the progress change redraws the car at
                    // the first point.
                    if (mSeekerBar.getProgress() == MAX) mSeekerBar.setProgress(MIN);
                    sendMessage(mHandler, 0);
                }
            } else {
                mHandler.removeMessages(0);
            }
        }

    };

    /**
     * The first call only adds the car marker, with no rotation or trail. Later calls move and
     * rotate it and set the trail to points 0..progress, so progress 3 gives a 4-point trail. The
     * trail is drawn only for 2 to 9999 points and removed at progress 0.
     */
    public void update(int progress, int pAngle) {
        MyLatLng vLatLng = mPoints.get(progress);

        if (markerCar == null) {
            makeCarDescriptor();
            MyMarkerOptions ooAStart = new MyMarkerOptions()
                    .position(vLatLng).icon(mCarDescriptor);

            markerCar = mMap.addMarker(ooAStart);
            markerCar.mMarker.setAnchor(0.5f, 0.5f);
        } else {
            markerCar.setPosition(vLatLng);
            markerCar.mMarker.setAnchor(0.5f, 0.5f);
            markerCar.setRotation(pAngle);
            List<MyLatLng> vPointsLine = mPoints.subList(0, progress + 1);
            if (vPointsLine != null && vPointsLine.size() > 1 && vPointsLine.size() < 10000) {
                if (mLineOverlay2 == null) {
                    MyPolylineOptions vOoPolyline = new MyPolylineOptions().width(8).color(mTrackColor).addAll(vPointsLine);
                    mLineOverlay2 = mMap.addPolyline(vOoPolyline);
                } else {
                    mLineOverlay2.setPoints(vPointsLine);
                }
            }
            if (vPointsLine.size() == 1) {
                if (mLineOverlay2 != null) {
                    mLineOverlay2.remove();
                    mLineOverlay2 = null;
                }
            }
        }

        // If the projection is available and the car's screen position falls outside the map view,
        // the camera pans to it.
        if (mMap.getProjection().mProjection != null) {
            Point vPoint = mMap.getProjection().toScreenLocation(vLatLng);
            if (isOutScreen(vPoint)) {
                mMap.animateCamera(new MyCameraUpdate().newLatLng(vLatLng));
            }
        }
    }

    /**
     * Coordinates outside 0..width or 0..height of the map view count as off screen; with a width
     * of 1080, x = 1100 is off screen.
     */
    private boolean isOutScreen(Point pPoint) {
        View vView = mMap.mMapView;
        return pPoint.x < 0 || pPoint.y < 0
                || pPoint.x > vView.getWidth() || pPoint.y > vView.getHeight()
                ;
    }

    /**
     * Until the device icon loads, the car uses the default descriptor from onMapReady; once Glide
     * delivers the bitmap at 200x200, it is wrapped in an ImageView descriptor and set on the car
     * marker.
     */
    private void makeCarDescriptor() {
        Glide.with(this).load(getPngName(mIcon)).asBitmap().into(new SimpleTarget<Bitmap>(200, 200) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                ImageView imageView = new ImageView(MapDeviceCheckActivity.this);
                imageView.setImageBitmap(bitmap);
                mCarDescriptor = new MyBitmapDescriptor(imageView);
                markerCar.setIcon(mCarDescriptor);
            }
        });

    }

    /**
     * Builds ICON_HOST + "new_" + icon + "_online" plus "_3.png" when the screen is wider than 720
     * px, otherwise "_2.png"; with icon "car" and width 1080 this gives ICON_HOST +
     * "new_car_online_3.png", and width 720 gives the "_2" file.
     */
    private String getPngName(String pIcon) {
        StringBuffer vUrl = new StringBuffer(Global.ICON_HOST).append("new_").append(pIcon).append("_").append("online");
        if (Global.mScreenWidth > 720) {
            vUrl.append("_3.png");
        } else {
            vUrl.append("_2.png");
        }
        return vUrl.toString();
    }

}
