/*
 * Replays a device's recorded track on a map. Track entities come from the hosting activity, are
 * converted to map coordinates on a worker thread, and are drawn as a polyline with start, end and
 * stop markers. A bottom panel shows dates, addresses, distance and speed. Playback is a handler
 * message that reschedules itself and moves the seek bar one step per tick; each seek bar change
 * moves the car marker, grows a second polyline up to that point and refreshes speed and time. A
 * generation counter shared by drawTracks and cleanTraceData discards conversion results that a
 * later draw or clear has superseded.
 */
package com.fennovel.smarthome.mapui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.entity.TrackEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.MapControlView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.slidebottompanel.SlideBottomPanel;
import com.fennovel.smarthome.mapui.R;
import com.fennovel.smarthome.mapui.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class MapDeviceLineFragment extends MapTraceBaseFragment implements View.OnClickListener, SlideBottomPanel.OnSilideBottomPanelListener , OnMapReadyCallback {
    /**
     * Becomes true once onMapReady has run; drawTracks sizes the seek bar and schedules line
     * drawing only when this is set.
     */
    private boolean mIsMapInited;
    private MyMarker mMarkerCar;
    private MyMarker mMarkerEnd;
    private MyMarker mMarkerStart;
    /**
     * mLineOverlay is the full-length trace managed by showTraceLine; mLineOverlay2 is the partial
     * trace that update grows during playback.
     */
    private MyPolyline mLineOverlay;
    private MapControlView mapControlView;
    private TextView mSpeedLevelView;
    private CheckBox mUpOrDownView;
    private CheckBox mPlayView;
    private SeekBar mSeekerBar;
    private ImageButton mSpeedView;
    private TextView mNameView;
    private TextView mDeviceSpeedView;
    private TextView mDateView;
    private TextView mDateTitleView;
    private TextView mSelectDateView;
    private TextView mDisTitleView;
    private TextView mSpeedTitleView;
    private CheckBox mTraceVisView;
    private TextView mStartAddrView;
    private TextView mEndAddrView;
    private TextView mDistanceView;
    /**
     * Pixel height of the stop marker bitmap, used as the vertical offset of the stop point info
     * window.
     */
    private int mMarkerHeight;
    private TextView mStartDateView;
    private TextView mEndDateView;
    private TextView mReplayView;
    private MyPolyline mLineOverlay2;
    private MyBitmapDescriptor mEnd;
    private MyBitmapDescriptor mStart;
    private MyBitmapDescriptor mStop;
    private MyBitmapDescriptor mCarDescriptor;
    private int mTrackColor;
    private SlideBottomPanel mSlideBottomPanel;
    private NavigationView mNavigationView;
    private View mPickParent;
    private TextView mSelectType;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    private String mImei = "";
    private String mDeviceName = "";
    /**
     * Last seek bar position, set to mPoints.size() - 1 each time drawn points are applied;
     * reaching it ends playback.
     */
    private int MAX = 0;
    /**
     * Delay in milliseconds between playback ticks, recomputed as mTime - mSpeed on the first tick
     * after a speed change.
     */
    private int mPlus = 500;
    private final int MIN = 0;
    private final int mTime = 500;
    /**
     * Milliseconds subtracted from mTime. onClick cycles it through 0, 150 and 300, giving tick
     * delays of 500, 350 and 200 ms for the 1x, 1.25x and 1.5x labels.
     */
    private int mSpeed = 0;
    private boolean mIsplay;
    private boolean isPause = false;
    private boolean isDestory = false;
    /**
     * Starts true so the first tick computes mPlus; each speed click sets it again so the new
     * delay applies from the next tick.
     */
    private boolean isSpeedChange = true;
    /**
     * Incremented by every drawTracks and cleanTraceData call; a worker result is applied only if
     * the counter still holds the value that draw captured.
     */
    private int mDrawGeneration = 0;
    private List<TrackEntity> mTracks = new ArrayList<TrackEntity>();
    /**
     * mPointsLine holds the converted coordinates for the full polyline and the distance sum;
     * mPoints holds the same points tagged with their track index for playback and markers.
     */
    private List<MyLatLng> mPointsLine = new ArrayList<MyLatLng>();
    private List<MyLatLng> mPoints = new ArrayList<MyLatLng>();
    private ArrayList<String> meunList;
    private String mIcon = "";
    private static final int REQUESTCODE_2 = 2;
    private String mDeviceType;
    private View mMapView;
    private View mMapBg;

    /**
     * Bound to the thread that constructs the fragment. Message 0 is the playback tick, 1 draws
     * the full line and end markers, 2 sums the distance and fits the camera, and 3 handles tracks
     * with fewer than two points. Every message is ignored once the activity is finishing.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {//轨迹回放的handler
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Raising the progress fires onProgressChanged, which moves the car. The tick
                    // then reschedules itself, so the loop runs until play is unchecked or
                    // progress reaches MAX.
                    if (mIsplay && !getActivity().isFinishing()) {
                        mSeekerBar.setProgress(mSeekerBar.getProgress() + 1);
                        if (isSpeedChange) {
                            isSpeedChange = false;
                            // Example: after one speed click mSpeed is 150, so ticks come every
                            // 350 ms until the next click.
                            mPlus = mTime - mSpeed;
                        }
                        mHandler.sendEmptyMessageDelayed(0, mPlus);
                    }
                    break;
                // drawTracks sends this one second after applying at least two points; it reads
                // the first and last entries of mPoints.
                case 1:
                    showTraceLine(true);
                    MyMarkerOptions ooAStart = new MyMarkerOptions().position(mPoints.get(0)).icon(mStart);
                    MyMarkerOptions ooAEnd = new MyMarkerOptions().position(mPoints.get(mPoints.size() - 1)).icon(mEnd);
                    mMarkerStart = mMap.addMarker(ooAStart);
                    mMarkerEnd = mMap.addMarker(ooAEnd);
                    // Centering is skipped while the map has no projection yet.
                    if (mMap.getProjection().mProjection != null) {
                        mMap.setCenter(mPoints);
                    }
                    // Playback controls become usable only here, after the line and endpoints are
                    // on the map.
                    playEnable(true);
                    break;
                // drawTracks sends this immediately after applying at least two points, before
                // message 1 arrives.
                case 2:
                    getDistance();//轨迹总距离
                    if (mPoints != null && mPoints.size() > 0 && mMap != null) {
                        setAllinVisibleRange();
                    }
                    break;
                // Used for zero or one point. With a single point, the car, start and end markers
                // all sit on it. With none, only the map is cleared. Playback stays disabled
                // because there is nothing to step through.
                case 3:
                    mMap.clear();
                    if (mPoints.size() > 0) {
                        MyMarkerOptions ooAStart1 = new MyMarkerOptions().position(mPoints.get(0)).icon(mStart);
                        MyMarkerOptions ooAEnd1 = new MyMarkerOptions().position(mPoints.get(mPoints.size() - 1)).icon(mEnd);
                        MyMarkerOptions car = new MyMarkerOptions().position(mPoints.get(mPoints.size() - 1)).icon(mCarDescriptor);
                        mMarkerCar = mMap.addMarker(car);
                        if (mMarkerCar.mMarker != null) {
                            // A centre anchor keeps the car icon centred on its coordinate.
                            mMarkerCar.mMarker.setAnchor(0.5f, 0.5f);
                        }
                        mMarkerStart = mMap.addMarker(ooAStart1);
                        mMarkerEnd = mMap.addMarker(ooAEnd1);
                        if (mMap.getProjection().mProjection != null) {
                            mMap.setCenter(mPoints);
                        }
                    }
                    playEnable(false);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isActivityCall = false;
    private Map mMap;

    public MapDeviceLineFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mapui_fragment_devicetrace_line, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMap = new Map();
        mMapView = mMap.getMap(getActivity(), view.findViewById(R.id.map_view), savedInstanceState);
        // initData must run before initView, which shows the device name or IMEI. The ready
        // callback is set last because onMapReady uses mapControlView and other views bound in
        // initView.
        initData();
        initView(view);
        mMap.setOnMapReadyCallback(this);
    }

    private void initData() {
        // Requires the launching intent to carry extras, since getExtras() returning null would
        // throw here. A missing key leaves its field null; initView then falls back to the IMEI
        // for the name.
        mImei = getActivity().getIntent().getExtras().getString("imei");
        mDeviceName = getActivity().getIntent().getExtras().getString("devicename");
        mIcon = getActivity().getIntent().getExtras().getString("icon");
        mDeviceType = getActivity().getIntent().getExtras().getString("deviceType");
        // These four labels are the type strings that setTracks compares against.
        meunList = new ArrayList<String>();
        meunList.add("全部");
        meunList.add("卫星");
        meunList.add("基站");
        meunList.add("WIFI");

    }


    private void initView(View pView) {
        mMapBg = pView.findViewById(R.id.map_bg);
        mapControlView = (MapControlView) pView.findViewById(R.id.map_control_view);
        mSlideBottomPanel = (SlideBottomPanel) pView.findViewById(R.id.slide_bottom_panel);
        mNavigationView = (NavigationView) pView.findViewById(R.id.navigation_view);
        mNavigationView.setVisibility(View.GONE);
        mUpOrDownView = (CheckBox) pView.findViewById(R.id.bottom_up_down);
        mPlayView = (CheckBox) pView.findViewById(R.id.buttom_play);
        mSeekerBar = (SeekBar) pView.findViewById(R.id.buttom_seekerBar);
        mSpeedView = (ImageButton) pView.findViewById(R.id.buttom_speed);
        mSpeedLevelView = (TextView) pView.findViewById(R.id.play_speed);
        mNameView = (TextView) pView.findViewById(R.id.buttom_device_name);
        mSelectDateView = (TextView) pView.findViewById(R.id.buttom_select_date);
        mSelectType = (TextView) pView.findViewById(R.id.trace_select_type);
        mDisTitleView = (TextView) pView.findViewById(R.id.buttom_title_distance);
        mDistanceView = (TextView) pView.findViewById(R.id.buttom_distance);
        mSpeedTitleView = (TextView) pView.findViewById(R.id.buttom_tile_speed);
        mDeviceSpeedView = (TextView) pView.findViewById(R.id.buttom_device_speed);
        mTraceVisView = (CheckBox) pView.findViewById(R.id.buttom_trace_visibile);
        mReplayView = (TextView) pView.findViewById(R.id.buttom_replay);
        mPickParent = pView.findViewById(R.id.location_pick_parent);
        mDateTitleView = (TextView) pView.findViewById(R.id.buttom_title_locat_date);
        mDateView = (TextView) pView.findViewById(R.id.buttom_locat_date);
        mStartDateView = (TextView) pView.findViewById(R.id.bottom_start_date);
        mStartAddrView = (TextView) pView.findViewById(R.id.bottom_start_addr);
        mEndDateView = (TextView) pView.findViewById(R.id.bottom_end_date);
        mEndAddrView = (TextView) pView.findViewById(R.id.bottom_end_addr);

        mSpeedLevelView.setOnClickListener(this);
        mNameView.setText(mDeviceName != null && !mDeviceName.isEmpty() ? mDeviceName : mImei);
        mSpeedLevelView.setText("1x");
        mNavigationView.getTextTitle().setText("轨迹");
        mSelectDateView.setText(mLanguageUtil.getString("elderly_mordify_time"));
        mDisTitleView.setText("里程 ：");
        mSpeedTitleView.setText("时速 ：");
        mDateTitleView.setText("日期 ：");
        mReplayView.setText(mLanguageUtil.getString("elderly_replay"));
        // Playback controls stay disabled until handler message 1 enables them after a line of at
        // least two points is drawn.
        playEnable(false);
        mSeekerBar.setEnabled(false);
        mSeekerBar.setProgress(0);
        mSpeedView.setOnClickListener(this);
        mUpOrDownView.setOnClickListener(this);
        mSelectDateView.setOnClickListener(this);
        mSelectType.setOnClickListener(this);
        mSlideBottomPanel.setOnSilideBottomPanelListener(this);
        mSeekerBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mPlayView.setOnCheckedChangeListener(mPlayViewCheckListener);
        // The new visibility is the inverse of the overlay's current one, not taken from
        // isChecked. Nothing happens before the first line exists.
        mTraceVisView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mLineOverlay != null) {
                    showTraceLine(!mLineOverlay.isVisible());
                }
            }
        });
        mReplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击重播的时候清除界面，index设为0
                if (mPoints.size() > 1) {
                    // Needs at least two points. setChecked may start a tick through
                    // mPlayViewCheckListener; removing pending ticks before sending one keeps a
                    // single loop running. Resetting progress to 0 makes update remove the partial
                    // line.
                    mIsplay = true;
                    mPlayView.setChecked(mIsplay);
                    mSeekerBar.setProgress(0);
                    mHandler.removeMessages(0);
                    sendMessage(mHandler, 0);
                }
            }
        });
    }

    //设置播放控件是否可用
    private void playEnable(boolean pEnable) {
        // Play, seek bar and replay are always enabled or disabled together.
        mPlayView.setEnabled(pEnable);
        mSeekerBar.setEnabled(pEnable);
        mReplayView.setEnabled(pEnable);
    }
    /**
     * 获取轨迹总距离
     */
    private final void getDistance() {
        // Adds the map's distance between each pair of consecutive points in mPointsLine; e.g.
        // three points give two segments summed. Shown with two decimals and a km suffix. Returns
        // without updating the text if the fragment is being destroyed.
        double vDistance = 0;
        for (int i = 0; i < mPointsLine.size(); i++) {
            if (isDestory) {
                return;
            }
            if (i > 0) {
                MyLatLng vMylatlng1 = mPointsLine.get(i - 1);
                MyLatLng vMylatlng2 = mPointsLine.get(i);

                vDistance += mMap.getDistance(vMylatlng1.mLatLng, vMylatlng2.mLatLng);
            }
        }
        mDistanceView.setText(String.format("%.2f km", vDistance));
    }
    /**
     * 设置缩放级别
     */
    private void setAllinVisibleRange() {
        // Fits the camera to all points through MapUtil, only when points exist and the map object
        // is present.
        if (mPoints.size() > 0 && !mMap.isNull()) {
            MapUtil.setLatLngBounds(mPoints, mMap);
        }
    }
    /**
     * 地图就绪后初始化地图控件和图标
     */
    @Override
    public void onMapReady() {
        // The maximum zoom is capped one level below the map's own maximum.
        if (!mMap.isNull()) {
            mMap.hideZoomControls();
            mapControlView.setMap(mMap);
            mMap.setMaxAndMinZoomLevel(mMap.getMaxZoomLevel() - 1, mMap.getMinZoomLevel());
        }
        // After the map loads, the background cover is hidden. If the activity already holds
        // tracks, its GPS list is loaded, unless isActivityCall shows the activity has already
        // pushed data itself.
        mMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mSlideBottomPanel.showPanelTitle();
                mMapBg.setVisibility(View.GONE);
                if (mDevicePointActivity == null || mDevicePointActivity.mTracks == null || mDevicePointActivity.mTracks.size() <= 0) {
                    return;
                } else {
                    if (isActivityCall) {
                        isActivityCall = false;
                    } else {
                        onNewDatas(mDevicePointActivity.mGpsTracks, false);
                    }
                }
            }
        });
        // Marker icons are created only from here on, so markers need onMapReady to have run.
        mIsMapInited = true;
        mEnd = new MyBitmapDescriptor(R.drawable.frame_track_marker_end);
        mStart = new MyBitmapDescriptor(R.drawable.frame_track_marker_start);
        mStop = new MyBitmapDescriptor(R.drawable.frame_device_marker_stop);
        // Glide delivers the car icon asynchronously, so mCarDescriptor is set only when the
        // bitmap arrives.
        makeCarDescriptor();
        mTrackColor = getActivity().getResources().getColor(R.color.frame_common_mark_my_text);
        // The stop marker's height is read once and later passed as a negative offset so info
        // windows sit above the marker.
        BitmapDrawable vBitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.frame_device_marker_stop);
        mMarkerHeight = vBitmapDrawable.getBitmap().getHeight();
        mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(MyMarker pMarker) {
                showInfoWindow(pMarker);
                return false;
            }
        });
    }
    /**
     * MarkerInfoWindow
     * @param pMarker
     */
    private void showInfoWindow(MyMarker pMarker) {
        // Markers without extras, such as start, end and car markers, get the map's default window
        // with no custom view. So do stop markers missing any of the three strings.
        Bundle vInfo = pMarker.getExtraInfo();
        if (vInfo == null) {
            mMap.showWindowInfo(pMarker.mMyLatLng, null, 0);
        } else {
            String vStart = vInfo.getString("start");
            String vEnd = vInfo.getString("end");
            String vDur = vInfo.getString("dur");
            double vLat = vInfo.getDouble("lat");
            double vLng = vInfo.getDouble("lng");
            if (vStart == null || vEnd == null || vDur == null) {
                mMap.showWindowInfo(pMarker.mMyLatLng, null, 0);
            } else {
                View vWindowView = View.inflate(getActivity(), R.layout.frame_common_info_window2, null);
                TextView title = (TextView) vWindowView.findViewById(R.id.common_gt_tv);
                TextView startTime = (TextView) vWindowView.findViewById(R.id.start_time);
                TextView endTime = (TextView) vWindowView.findViewById(R.id.end_time);
                TextView saveTime = (TextView) vWindowView.findViewById(R.id.save_time);
                final TextView stopAddress = (TextView) vWindowView.findViewById(R.id.stop_address);
                stopAddress.setText(LanguageUtil.getInstance().getString("record_dizhi                "));
                title.setText(mDeviceName!=null&&!mDeviceName.isEmpty()?mDeviceName:mImei);
                startTime.setText("开始时间：" + vStart);
                endTime.setText("结束时间：" + vEnd);
                // dur must be a whole number of seconds as a string; Integer.parseInt throws
                // NumberFormatException otherwise.
                String time = Functions.secToTime(Integer.parseInt(vDur), getActivity());
                saveTime.setText("持续时长：" + time);
                // The address arrives later through a callback and is posted to mHandler, so the
                // label updates after the window is already shown.
                Map.getAddress(getActivity(), new MyLatLng(vLat, vLng), new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(final String pAddress) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopAddress.setText(LanguageUtil.getInstance().getString("record_dizhi                ") + pAddress);
                            }
                        });
                    }
                });

                mMap.showWindowInfo(pMarker.mMyLatLng, vWindowView, -mMarkerHeight);
                pMarker.showInfoWindow();
                MapUtil.moveMapWindowCenter(mMap, pMarker.mMyLatLng, vWindowView, mMarkerHeight);
            }
        }
    }
    /**
     * 接收新的轨迹数据
     *
     * @param vTracks
     * @param flag
     */
    @Override
    public void onNewDatas(List<TrackEntity> vTracks, boolean flag) {
        Log.e("yzy", "onNewDatas:------------- " + SystemClock.currentThreadTimeMillis());
        // True only for activity-pushed data (flag true) that is drawn now. The onMapLoaded path
        // passes false, so it never sets this.
        isActivityCall = flag && !isPause && mMap.getMainMap() != null;
        if (flag) {
            // Activity-pushed data resets the type label to the same label onMapLoaded's GPS list
            // uses.
            mSelectType.setText("卫星");
        }
        // Data is dropped while paused or before the main map exists; onMapLoaded later loads the
        // activity's GPS tracks.
        if (isPause || mMap.getMainMap() == null) {
            return;
        }
        // A null or empty list resets the controls, clears the map and point lists, and shows a
        // no-data toast.
        if (vTracks == null || vTracks.size() <= 0) {
            mPlayView.setChecked(false);
            mSeekerBar.setProgress(0);
            playEnable(false);
            cleanBottomView();
            cleanTraceData();
            showToast(mLanguageUtil.getString("elderly_no_data"));
        } else {
            mPlayView.setChecked(false);
            // Unchecking play and removing pending ticks stops any replay before the track list is
            // replaced.
            mHandler.removeMessages(0);
            mTracks.clear();
            mTracks.addAll(vTracks);
            cleanBottomView();//清除之前的数据
            if (mTracks != null && mTracks.size() != 0) {
                refreshBottomData();
                // Must run before drawTracks. It empties mPoints and mPointsLine, which the worker
                // result is appended to, and its generation bump cancels any earlier pending draw.
                cleanTraceData();
                drawTracks();
                // With a single track the seek bar stays disabled.
                mSeekerBar.setEnabled(mTracks.size() > 1);
                mSeekerBar.setProgress(0);
                // Stop markers are added right away, before the asynchronous line drawing
                // finishes.
                drawStopPosition(mDevicePointActivity.mStopPoints);
            } else {
                showToast(mLanguageUtil.getString("elderly_no_data"));
            }
        }
    }
    /**
     * 全部，卫星，基站，Wi-Fi
     *
     * @param type
     */
    @Override
    public void onLocationTypeSelected(String type) {
        // mTracks must be cleared first because setTracks appends the selected list rather than
        // replacing it.
        ChangeTime(true);
        setTracks(type);
        cleanTopPanelDate();
        refreshBottomData();
        drawTracks();//重新绘制路线
        drawStopPosition(mDevicePointActivity.mStopPoints);//停留点
    }
    /**
     * 改变顶部PickView的Drawable
     * @param drawable
     */
    @Override
    protected void changeTextDrawable(Drawable drawable) {
        // The drawable is placed above the type label's text.
        mSelectType.setCompoundDrawables(null, drawable, null, null);
    }
    /**
     * 清空地图上的所有标志和轨迹点集合
     */
    @Override
    public void cleanTraceData() {
        // Bumping the generation makes any conversion still running in drawTracks discard its
        // result.
        mDrawGeneration++;
        if (mMap != null && mMap.getMainMap() != null)
            mMap.clear();
        if (mLineOverlay != null) {
            // Dropping the reference makes showTraceLine build a new polyline from the next set of
            // points.
            mLineOverlay = null;
        }
        if (mPointsLine != null && mPointsLine.size() > 0) {
            mPointsLine.clear();
        }
        if (mPoints != null && mPoints.size() > 0) {
            mPoints.clear();
        }
        // Dropping the car marker makes update create a new one on the next progress change.
        mMarkerCar = null;
    }
    /**
     * 绘制轨迹
     */
    @Override
    public void drawTracks() {
        // Conversion runs on a worker thread over a copy of mTracks; the results are applied to the
        // shared lists and the seek bar on the main thread, unless a newer draw or clear came first.
        final List<TrackEntity> vTracks = new ArrayList<TrackEntity>(mTracks);
        // Example: this draw takes generation 5, then cleanTraceData moves the counter to 6 before
        // the worker finishes. The posted block sees 5 != 6 and returns without touching the
        // lists.
        final int vGeneration = ++mDrawGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyLatLng start;
                final List<MyLatLng> vPoints = new ArrayList<MyLatLng>();
                final List<MyLatLng> vPointsLine = new ArrayList<MyLatLng>();
                for (int i = 0; i < vTracks.size(); i++) {
                    TrackEntity vTrack = vTracks.get(i);
                    start = new MyLatLng(vTrack.getLat(), vTrack.getLng());
                    // Each point passes through gpsConversion. setTrackIndex records its position
                    // i so the seek bar can find the matching TrackEntity.
                    start = start.gpsConversion(start);
                    vPoints.add(start.setTrackIndex(i));
                    vPointsLine.add(start);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vGeneration != mDrawGeneration) {
                            return;
                        }
                        // The points are appended, so mPoints and mPointsLine must already be
                        // empty, as cleanTraceData and ChangeTime leave them.
                        mPoints.addAll(vPoints);
                        mPointsLine.addAll(vPointsLine);
                        // Example: 120 points give MAX 119 and a seek bar range of 0 to 119.
                        MAX = mPoints.size() - 1; //结束点数值
                        // Fewer than two points take the message 3 path after 500 ms. Otherwise
                        // the seek bar and line are set up only if the map is ready.
                        if (mPoints.size() < 2) {
                            mHandler.sendEmptyMessageDelayed(3, 500);
                        } else if (mIsMapInited) {
                            mSeekerBar.setMax(MAX);
                            mSeekerBar.setProgress(0);//初始化进度条为0
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * 根据类型改变车的图标
     */
    private void makeCarDescriptor() {
        // Loads the online icon at 200 by 200 pixels. Student card devices show a fixed drawable
        // instead, but only after the load succeeds.
        Glide.with(this).load(getPngName(mIcon)).asBitmap().into(new SimpleTarget<Bitmap>(200, 200) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                ImageView imageView = new ImageView(getActivity());
                if (TextUtils.equals(mDeviceType, "studentCard")) {
                    imageView.setImageResource(R.drawable.frame_student_card_haizi_location);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
                mCarDescriptor = new MyBitmapDescriptor(imageView);
            }
        });
    }
    /**
     * 设备在线图标的地址
     * @param pIcon
     * @return
     */
    private String getPngName(String pIcon) {
        // Example: icon "car" on a screen 1080 pixels wide gives ICON_HOST +
        // "new_car_online_3.png"; widths of 720 or less get the "_2.png" suffix.
        StringBuffer vUrl = new StringBuffer(Global.ICON_HOST).append("new_").append(pIcon).append("_").append("online");
        if (Global.mScreenWidth > 720) {
            vUrl.append("_3.png");
        } else {
            vUrl.append("_2.png");
        }
        return vUrl.toString();
    }
    /**
     * 清除底部界面
     */
    @Override
    public void cleanBottomView() {
        // Clears every bottom panel text, unlike cleanTopPanelDate, which keeps dates and
        // addresses.
        mDistanceView.setText("");
        mDeviceSpeedView.setText("");
        mDateView.setText("");
        mStartAddrView.setText("");
        mEndAddrView.setText("");
        mStartDateView.setText("");
        mEndDateView.setText("");
    }
    /**
     * 刷新底部数据
     */
    @Override
    public void refreshBottomData() {
        // Does nothing for an empty list. Start and end addresses are looked up from the converted
        // first and last coordinates and appear when each callback returns.
        if (mTracks.size() > 0) {
            mStartDateView.setText(mTracks.get(0).getGpsTime());
            mEndDateView.setText(mTracks.get(mTracks.size() - 1).getGpsTime());
            mDateView.setText(mTracks.get(0).getGpsTime());
            mSlideBottomPanel.showPanelTitle();

            MyLatLng startLatLng = new MyLatLng(mTracks.get(0).getLat(), mTracks.get(0).getLng());
            final MyLatLng rectifyStartLatLng = startLatLng.gpsConversion(startLatLng);
            Map.getAddress(getActivity(), rectifyStartLatLng, new OnGetAddressCallback() {
                @Override
                public void onGetAddress(final String pAddress) {
                    mStartAddrView.setText(pAddress);
                }
            });

            MyLatLng endLatLng = new MyLatLng(mTracks.get(mTracks.size() - 1).getLat(), mTracks.get(mTracks.size() - 1).getLng());
            final MyLatLng rectifyEndLatLng = endLatLng.gpsConversion(endLatLng);
            Map.getAddress(getActivity(), rectifyEndLatLng, new OnGetAddressCallback() {
                @Override
                public void onGetAddress(final String pAddress) {
                    mEndAddrView.setText(pAddress);
                }
            });
        }
    }
    @Override
    public void onResume() {
        // While isPause is set, onNewDatas ignores incoming data; the map view receives the
        // matching lifecycle call.
        isPause = false;
        mMap.onResume();
        super.onResume();
    }
    @Override
    public void onPause() {
        isPause = true;
        mMap.onPause();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        if(mDevicePointActivity!=null&&mDevicePointActivity.mPopupWindow!=null){mDevicePointActivity.mPopupWindow.dismiss();}
        // Makes a running getDistance loop stop early.
        isDestory = true;
        // Unchecking play runs mPlayViewCheckListener, which removes pending tick messages.
        mPlayView.setChecked(false);
        if (mMap != null && mMap.getMainMap() != null) {
            mMap.clear();
            mMap.onDestroy();
        }
        if (mLineOverlay != null) {
            mLineOverlay = null;
        }
        if (mPointsLine != null && mPointsLine.size() > 0) {
            mPointsLine.clear();
        }
        if (mPoints != null && mPoints.size() > 0) {
            mPoints.clear();
        }
        if (mTracks != null && mTracks.size() > 0) {
            mTracks.clear();
        }
        mMarkerCar = null;
        mMarkerEnd = null;
        mMarkerStart = null;
        super.onDestroy();
    }

    @Override
    public void hideMapView() {
        // Covers the map with the background view and hides the map view itself.
        mMapBg.setVisibility(View.VISIBLE);
        mMapView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_speed || id == R.id.buttom_speed) {
            //速度要收当前点计算，所以要设为true
            isSpeedChange = true;
            // Values other than 0, 150 and 300 are left unchanged.
            switch (mSpeed) {
                case 0:
                    mSpeed = 150;
                    mSpeedLevelView.setText("1.25x");
                    break;
                case 150:
                    mSpeed = 300;
                    mSpeedLevelView.setText("1.5x");
                    break;
                case 300:
                    mSpeed = 0;
                    mSpeedLevelView.setText("1x");
                    break;
            }
        } else if (id == R.id.bottom_up_down) {
            // Toggles the panel; the arrow's checked state is synced back through
            // onSilideBottomPanel.
            if (mSlideBottomPanel.isPanelShowing()) {
                mSlideBottomPanel.hidePanel();
            } else {
                mSlideBottomPanel.displayPanel();
            }
        } else if (id == R.id.buttom_select_date) {
            // The hosting activity handles date selection.
            mDevicePointActivity.showDataCheck();
        } else if (id == R.id.trace_select_type) {
            showPickPopupWindow(mPickParent);
        }
    }
    /**
     * 同步上下箭头的选中状态
     * @param isPanelShow
     */
    @Override
    public void onSilideBottomPanel(boolean isPanelShow) {
        mUpOrDownView.setChecked(isPanelShow);
    }

    /**
     * 停留点数据
     *
     * @param pTracks
     */
    public void drawStopPosition(List<TrackEntity> pTracks) {
        // pTracks must not be null. Points with a latitude or longitude of exactly 0 are skipped.
        // Each marker carries a Bundle that showInfoWindow reads.
        for (TrackEntity vTrack : pTracks) {
            if (vTrack.getLat() == 0d || vTrack.getLng() == 0d) {
                continue;
            }
            MyLatLng vLatLng = new MyLatLng(vTrack.getLat(), vTrack.getLng());
            MyMarkerOptions ooA = new MyMarkerOptions().position(vLatLng).icon(mStop);
            MyMarker vMarker = mMap.addMarker(ooA);
            Bundle vBundle = new Bundle();
            vBundle.putString("start", vTrack.startTime);
            vBundle.putString("end", vTrack.endTime);
            vBundle.putString("dur", vTrack.durSecond);
            vBundle.putDouble("lat", vTrack.getLat());
            vBundle.putDouble("lng", vTrack.getLng());
            vMarker.setExtraInfo(vBundle);
        }
    }

    private void showTraceLine(boolean pBoolean) {//轨迹
        // The polyline is built once from mPointsLine and afterwards only shown or hidden, until
        // cleanTraceData or ChangeTime drops the reference.
        if (pBoolean) {
            if (mLineOverlay == null) {
                MyPolylineOptions ooPolyline = new MyPolylineOptions().width(8).color(mTrackColor).addAll(mPointsLine);
                mLineOverlay = mMap.addPolyline(ooPolyline);
            } else {
                mLineOverlay.setVisible(true);
            }
        } else {
            if (mLineOverlay != null) {
                mLineOverlay.setVisible(false);
            }
        }
    }

    public void update(int progress, int pAngle) {

        // progress must be a valid index into mPoints; the seek bar listener checks this before
        // calling.
        final MyLatLng vLatLng = mPoints.get(progress);
        // The first call only creates the car marker. Later calls move and rotate it and redraw
        // the partial line.
        if (mMarkerCar == null) {
            MyMarkerOptions ooAStart = new MyMarkerOptions().position(vLatLng).icon(mCarDescriptor);
            mMarkerCar = mMap.addMarker(ooAStart);
            if (mMarkerCar.mMarker != null) {
                mMarkerCar.mMarker.setAnchor(0.5f, 0.5f);
            }
        } else {
            mMarkerCar.setPosition(vLatLng);
            if (mMarkerCar.mMarker != null) {
                mMarkerCar.mMarker.setAnchor(0.5f, 0.5f);
            }
            mMarkerCar.setRotation(pAngle);

            // subList covers the first progress + 1 points; e.g. progress 5 covers points 0 to 5.
            // The partial line is drawn for 2 to 9999 points and removed when only the first point
            // is covered, as after a rewind to 0.
            List<MyLatLng> vPointsLine = mPoints.subList(0, progress + 1);

            if (vPointsLine != null && vPointsLine.size() > 1 && vPointsLine.size() < 10000) {
                if (mLineOverlay2 == null) {
                    MyPolylineOptions vOoPolyline = new MyPolylineOptions().width(8).color(mTrackColor).addAll(vPointsLine);
                    mLineOverlay2 = mMap.addPolyline(vOoPolyline);
                } else {
                    mLineOverlay2.setPoints(vPointsLine);
                }
            }

            if (vPointsLine.size() == 1 && mLineOverlay2 != null) {
                mLineOverlay2.remove();
                mLineOverlay2 = null;
            }
        }

        // The camera follows the car only when its screen position leaves the map view's bounds.
        if (mMap.getProjection().mProjection != null) {
            Point vPoint = mMap.getProjection().toScreenLocation(vLatLng);
            if (isOutScreen(vPoint)) {
                mMap.animateCamera(new MyCameraUpdate().newLatLng(vLatLng));
            }
        }
    }


    private boolean isOutScreen(Point pPoint) {
        View vView = mMap.mMapView;
        // Points exactly on an edge count as inside.
        if (pPoint.x < 0 || pPoint.y < 0 || pPoint.x > vView.getWidth() || pPoint.y > vView.getHeight()) {
            return true;
        }

        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_2) {
            if (resultCode == Activity.RESULT_OK) {
                int isPostion = data.getIntExtra("dialogPosition", -1);
                String lcoString = meunList.get(isPostion);
            }
        }
    }

    public void ChangeTime(boolean enable) {
        if (enable) {
            // Unchecking play stops the tick loop through mPlayViewCheckListener. The track list,
            // map, points and line reference are then reset so setTracks can append fresh data.
            mPlayView.setChecked(false);
            mHandler.sendEmptyMessage(6);
            mTracks.clear();
            if (mMap != null && mMap.getMainMap() != null) {
                mMap.clear();
            }
            if (mPoints != null && mPoints.size() > 0) {
                mPoints.clear();
            }
            if (mLineOverlay != null) {
                mLineOverlay = null;
            }
            if (mPointsLine != null && mPointsLine.size() > 0) {
                mPointsLine.clear();
            }
            mMarkerCar = null;


        }
    }


    /*
     *
     * 定位点类型
     * */

    private String mPosType = "";

    private void setTracks(String type) {
        // Only the four known labels set mPosType and fill mTracks. Any other label adds nothing
        // and keeps the previous label text.
        if (type.equals("全部")) {
            mPosType = type;
            mTracks.addAll(mDevicePointActivity.mTracks);
        } else if (type.equals("卫星")) {
            mPosType = type;
            mTracks.addAll(mDevicePointActivity.mGpsTracks);
        } else if (type.equals("WIFI")) {
            mPosType = type;
            mTracks.addAll(mDevicePointActivity.mWifiTracks);
        } else if (type.equals("基站")) {
            mPosType = type;
            mTracks.addAll(mDevicePointActivity.mLbsTracks);
        }

        mSelectType.setText(mPosType);

        // An empty selection resets progress and shows the no-data toast; the caller still goes on
        // to draw with the empty list.
        if (mTracks == null || mTracks.size() == 0) {
            mSeekerBar.setProgress(0);
            showToast(mLanguageUtil.getString("elderly_no_data"));
        }
    }
    private void cleanTopPanelDate() {
        // Dates and addresses are left as they are; refreshBottomData overwrites them when tracks
        // exist.
        mDistanceView.setText("");
        mDeviceSpeedView.setText("");
        mDateView.setText("");
    }
    private CompoundButton.OnCheckedChangeListener mPlayViewCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tick handler checks mIsplay, so unchecking ends the loop even if a tick is
            // already queued.
            mIsplay = isChecked;
            if (isChecked) {
                // At progress 0 both lines are hidden or removed, so playback draws the trace
                // again from the start.
                if (mSeekerBar.getProgress() == 0) {
                    showTraceLine(false);
                    if (mLineOverlay2 != null) {
                        mLineOverlay2.remove();
                        mLineOverlay2 = null;
                    }
                }
                if (mPoints == null || mPoints.size() == 0) {
                    return;
                }
                if (mSeekerBar.getProgress() == 0) {
                    MyLatLng pStartLatLng = mPoints.get(0);
                    // The camera jumps to the first point two levels below the maximum zoom.
                    mMap.moveCamera(new MyCameraUpdate().newLatLngZoom(pStartLatLng, mMap.getMaxZoomLevel() - 2));
                }
                // Playing from the end rewinds to the start. setProgress fires onProgressChanged,
                // which moves the car back.
                if (mSeekerBar.getProgress() == MAX) {
                    mSeekerBar.setProgress(MIN);
                }
                sendMessage(mHandler, 0);
            } else {
                mHandler.removeMessages(0);
            }
        }
    };
    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (getActivity().isFinishing()) {
                return;
            }
            // Progress beyond the current points is ignored, for example after the lists were
            // cleared.
            if (progress >= mPoints.size()) {
                return;
            }
            if (mMap == null) {
                return;
            }
            if (progress < 0) {
                seekBar.setProgress(0);
            } else {
                // Skips the update when the point's track index is beyond mTracks, for example
                // after mTracks was replaced by a shorter list.
                if (mTracks.size() > mPoints.get(progress).getTrackIndex()) {
                    int vIndex = mPoints.get(progress).getTrackIndex();
                    TrackEntity vTrack = mTracks.get(vIndex);
                    // The speed is forced to 0 at the first and last point, which changes the
                    // stored TrackEntity itself.
                    if (progress == 0 || progress == MAX) {
                        vTrack.setGpsSpeed(0);
                    }
                    mDeviceSpeedView.setVisibility(View.VISIBLE);
                    mDeviceSpeedView.setText(vTrack.getSpeed());
                    mDateView.setText(vTrack.getGpsTime());
                    update(progress, vTrack.direction);
                }
                // Reaching MAX unchecks play, whose listener removes pending ticks.
                if (progress == MAX) {
                    mHandler.removeMessages(0);
                    mPlayView.setChecked(false);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
