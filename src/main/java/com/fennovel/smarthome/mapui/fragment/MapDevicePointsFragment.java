/*
 * Shows one device's recorded location fixes as numbered pins on a map and replays them step by
 * step with a seek bar and play toggle. onNewDatas or onLocationTypeSelected fills mTracks,
 * drawTracks converts each fix to a map point on a worker thread and posts the list back, and
 * handler message 1 then draws every pin and fits the camera. During playback, message 0 advances
 * the seek bar once per step, onProgressChanged calls update to add that step's pin, and message 4
 * moves the large current-position marker and fills the bottom panel. While paused, the handler
 * drops its messages except a draw, which is deferred to onResume, and a generation counter
 * discards point builds that finish after newer data has arrived.
 */
package com.fennovel.smarthome.mapui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.smarthome.frame.entity.TrackEntity;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.MapControlView;
import com.fennovel.smarthome.frame.views.slidebottompanel.SlideBottomPanel;
import com.fennovel.smarthome.mapui.R;
import com.fennovel.smarthome.mapui.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图钉模式
 */
public class MapDevicePointsFragment extends MapTraceBaseFragment implements OnMapReadyCallback, View.OnClickListener, SlideBottomPanel.OnSilideBottomPanelListener {
    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUESTCODE_2 = 0x208;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    private Map mMap;
    private MapControlView mapControlView;
    private SlideBottomPanel mSlideBottomPanel;
    private TextView mSelectType;
    private View mMapBg;
    private View mMapView;
    private ImageButton mSpeedView;
    private boolean mIsMapInited;
    private ArrayList<String> meunList;

    /**
     * Runs showTracePoints tasks one after another; each task only posts back to the handler, so
     * the markers are still added on the main thread.
     */
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * The fixes currently shown; filled by onNewDatas or setTracks and indexed 0-based by the
     * 1-based pin numbers.
     */
    private List<TrackEntity> mTracks = new ArrayList<>();
    /**
     * Holds the fixes from the start of mTracks up to the seek bar position, used to redraw pins
     * after a drag.
     */
    private List<TrackEntity> mTempTracks = new ArrayList<>();
    /**
     * Converted map points built from a snapshot of mTracks, one per fix, each carrying the index
     * of its fix.
     */
    private List<MyLatLng> mPoints = new ArrayList<>();
    private List<MyMarker> mMarkers = new ArrayList<>();
    /**
     * Large marker for the current replay position; it is null after every map clear and is
     * recreated by moveDeviceMarker.
     */
    private MyMarker mMarkerCar;
    /**
     * Large icons for the current-position marker, chosen by getMarkerIcon.
     */
    private MyBitmapDescriptor mGpsDescriptor;
    private MyBitmapDescriptor mLbsDescriptor;
    private MyBitmapDescriptor mWifiDescriptor;
    /**
     * Small pin icons, chosen by addMarkerToMap; all six icons are created in onMapReady and
     * recycled in onDestroy.
     */
    private MyBitmapDescriptor mGpstor;
    private MyBitmapDescriptor mLbstor;
    private MyBitmapDescriptor mWifitor;
    private CheckBox mPlayView;
    private SeekBar mSeekerBar;
    private TextView mReplayView;
    private TextView mSelectDateView;
    private TextView mNameView;

    /**
     * Point count of the last completed build and the seek bar maximum.
     */
    private int MAX = 0;
    /**
     * Subtracted from mTime to give the delay between steps: 0, 150 or 300 gives 500, 350 or 200
     * ms.
     */
    private int mSpeed = 0;
    private int mTime = 500;
    private String mImei = "";
    private String mDeviceName = "";
    /**
     * Lets message 1 or 2 move the camera only once per draw; drawTracks and ChangeTime set it
     * again.
     */
    private boolean isFirst = true;
    private boolean mIsplay = false;
    /**
     * True while the user drags the seek bar, so onProgressChanged adds no pins until
     * showTracePoints has redrawn them.
     */
    private boolean isStopDraw = false;
    private boolean isPause = false;
    private boolean isDestory = false;
    /**
     * Set once showTraceLine has drawn every pin; message 5 enables the play toggle and seek bar
     * from it.
     */
    private boolean isDrawed = false;
    private TextView mNoView;
    private TextView mTypeView;
    private TextView mDateView;
    private TextView mStartDateView;
    private TextView mStartAddrView;
    private TextView mEndDateView;
    private TextView mEndAddrView;
    private TextView mSpeedLevelView;
    private TextView mNoTitleView;
    private TextView mTypeTitleView;
    private TextView mDateTitleView;
    private CheckBox mUpOrDownView;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isPause) {
                switch (msg.what) {
                    case 0: //移动图标，间隔为 mTime - mSpeed
                        // Moving the progress fires onProgressChanged, which does the step's work.
                        // With 10 fixes, the step that reaches progress 10 schedules no further
                        // step.
                        if (mIsplay && !isPause) {
                            int vPlus = mSpeed;
                            mSeekerBar.setProgress(mSeekerBar.getProgress() + 1);
                            if (mSeekerBar.getProgress() < mTracks.size())
                                sendEmptyMessageDelayed(0, mTime - vPlus);
                        }
                        break;
                    case 1:
                        // Message 1 runs after a build has stored mPoints and MAX, so the seek bar
                        // range matches the new point list.
                        mSeekerBar.setMax(MAX);
                        showTraceLine(true);

                        // Centring needs a ready projection; a single fix instead gets a zoom-10
                        // camera on its point.
                        if (isFirst && mPoints != null && mPoints.size() > 0 && mMap != null && mMap.getProjection().mProjection != null)
                            mMap.setCenter(mPoints);
                        if (mTracks.size() == 1) {
                            MyCameraUpdate u = new MyCameraUpdate();
                            u.newLatLngZoom(mPoints.get(0), 10);
                            mMap.moveCamera(u);
                        }

                        // Cleared so later redraws of the same data leave the camera where the
                        // user put it.
                        isFirst = false;
                        playEnable(true);
                        break;
                    case 2: //调整视野以包含所有点
                        // Fits the camera to every point, once per draw.
                        if (isFirst && mPoints != null && mPoints.size() > 0 && mMap != null) {
                            if (mPoints.size() > 0)
                                MapUtil.setLatLngBounds(mPoints, mMap);
                            isFirst = false;
                        }
                        break;
                    case 4://更新进度和settext
                        // arg1 is the 1-based fix number and obj is the fix itself, sent by update
                        // and by the marker click listener.
                        TrackEntity vTrack = (TrackEntity) msg.obj;
                        int No = msg.arg1;
                        mNoView.setText(No + "");
                        displayMarkerInfo(No, vTrack);
                        break;
                    case 5:
                        // Play and seek stay disabled until showTraceLine has finished drawing all
                        // pins.
                        mPlayView.setEnabled(isDrawed);
                        mSeekerBar.setEnabled(isDrawed);
                        break;
                }

            } else if (msg.what == 1) {
                // onResume sends message 1 again when this flag is set.
                mDrawPending = true;
            }
        }
    };
    /**
     * Set when the activity pushed data with flag while the map was ready, so the next onMapLoaded
     * skips its own call to onNewDatas instead of drawing the same data twice.
     */
    private boolean isActivityCall = false;
    private boolean mDrawPending = false;
    /**
     * Incremented by each drawTracks; a build whose number no longer matches when its result is
     * posted is thrown away.
     */
    private int mDrawGeneration = 0;
    /**
     * When there are no fixes, the toggle unchecks itself. Playing from the end restarts at 0, and
     * starting at 0 clears the map so pins reappear one per step.
     */
    private CompoundButton.OnCheckedChangeListener mPlayViewCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mIsplay = isChecked;
            if (mTracks.size() > 0) {
                if (isChecked) {
                    if (mSeekerBar.getProgress() == MAX) {
                        mSeekerBar.setProgress(0);
                    }
                    if (mSeekerBar.getProgress() == 0) {
                        showTraceLine(false);
                    }
                    // Schedules the first step after mTime - mSpeed ms; later steps are scheduled
                    // by message 0.
                    sendMessageDelayed(mHandler, 0, mTime - mSpeed);
                } else {
                    // Removing pending steps ends the loop and leaves the progress where it is.
                    mHandler.removeMessages(0);
                }
            } else {
                mPlayView.setChecked(false);
            }
        }
    };

    /**
     * Drag handling: while the user drags, steps add no pins; on release the pins are redrawn for
     * the fixes before the thumb.
     */
    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // At progress 3, the map is cleared and fixes 0 to 2 are redrawn with numbers 1 to 3.
            // A progress above the point count redraws nothing.
            mTempTracks.clear();
            if (mSeekerBar.getProgress() <= mPoints.size()) {
                showTraceLine(false);
                mTempTracks.addAll(mTracks.subList(0, mSeekerBar.getProgress()));
            }
            showTracePoints(mTempTracks);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Suppresses per-step pins while the thumb moves freely.
            isStopDraw = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!isPause) {
                // Ignores progress values beyond the built points, such as after the list is
                // cleared while the bar still holds an old max.
                if (mPoints.size() < progress) return;
                // Progress 0 clears the number and re-enables drawing for the next steps.
                if (progress <= 0) {
                    isStopDraw = false;
                    mNoView.setText("");
                    seekBar.setProgress(0);
                } else {
                    //设置当前序号
                    mNoView.setText(progress + "");
                    // Reaching the last point stops playback and unchecks the toggle.
                    if (progress == MAX) {
                        mHandler.removeMessages(0);
                        mPlayView.setChecked(false);
                    }
                    //更新当前marker的位置
                    TrackEntity vTrack = mTracks.get(mPoints.get(progress - 1).getTrackIndex());
                    if (!isStopDraw)
                        update(progress, vTrack);
                }
            }
        }
    };
    /**
     * Label of the active location-type filter, shown on mSelectType.
     */
    private String mPosType = "";
    /**
     * Anchor view for the type-filter popup.
     */
    private View mPickParent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mapui_fragment_devicetrace_point, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMap = new Map();
        // The returned map view is kept so hideMapView can hide it.
        mMapView = mMap.getMap(getActivity(), view.findViewById(R.id.map_view), savedInstanceState);
        // initData must run first because initView reads mDeviceName and mImei.
        initData();
        initView(view);

        // The ready callback is set after the views exist, because onMapReady passes the map to
        // mapControlView.
        mMap.setOnMapReadyCallback(this);

    }

    private void initData() {
        // Device identity comes from the host activity's launch extras.
        mImei = getActivity().getIntent().getExtras().getString("imei");
        mDeviceName = getActivity().getIntent().getExtras().getString("devicename");

        // Labels indexed by the dialog position returned in onActivityResult.
        meunList = new ArrayList<>();
        meunList.add("全部");
        meunList.add("卫星");
        meunList.add("基站");
        meunList.add("WIFI");
    }

    private void initView( View pView) {
        mMapBg = pView.findViewById(R.id.map_bg);
        mapControlView = (MapControlView) pView.findViewById(R.id.map_control_view);
        mSlideBottomPanel = (SlideBottomPanel) pView.findViewById(R.id.slide_bottom_panel);
        mUpOrDownView = (CheckBox) pView.findViewById(R.id.bottom_up_down);
        mPlayView = (CheckBox) pView.findViewById(R.id.buttom_play);
        mSeekerBar = (SeekBar) pView.findViewById(R.id.buttom_seekerBar);
        mSpeedView = (ImageButton) pView.findViewById(R.id.buttom_speed);
        mSpeedLevelView = (TextView) pView.findViewById(R.id.play_speed);
        mNameView = (TextView) pView.findViewById(R.id.buttom_device_name);
        mSelectDateView = (TextView) pView.findViewById(R.id.buttom_select_date);
        mSelectType = (TextView) pView.findViewById(R.id.buttom_select_type);
        mNoTitleView = (TextView) pView.findViewById(R.id.buttom_title_no);
        mNoView = (TextView) pView.findViewById(R.id.buttom_no);
        mTypeTitleView = (TextView) pView.findViewById(R.id.buttom_tile_locat_type);
        mTypeView = (TextView) pView.findViewById(R.id.buttom_locat_type);
        mReplayView = (TextView) pView.findViewById(R.id.buttom_replay);
        mDateTitleView = (TextView) pView.findViewById(R.id.buttom_title_locat_date);
        mDateView = (TextView) pView.findViewById(R.id.buttom_locat_date);
        mStartDateView = (TextView) pView.findViewById(R.id.bottom_start_date);
        mStartAddrView = (TextView) pView.findViewById(R.id.bottom_start_addr);
        mEndDateView = (TextView) pView.findViewById(R.id.bottom_end_date);
        mEndAddrView = (TextView) pView.findViewById(R.id.bottom_end_addr);
        mPickParent = pView.findViewById(R.id.location_pick_parent); //底部提示view

        // Falls back to the IMEI when no device name was given.
        mNameView.setText(mDeviceName.isEmpty() ? mImei : mDeviceName);
        mSpeedLevelView.setText("1x");
        mSelectDateView.setText(mLanguageUtil.getString("elderly_mordify_time"));
        mNoTitleView.setText(mLanguageUtil.getString("elderly_title_no"));
        mTypeTitleView.setText(mLanguageUtil.getString("elderly_locate_type"));
        mDateTitleView.setText(mLanguageUtil.getString("elderly_locate_date"));
        mReplayView.setText(mLanguageUtil.getString("elderly_replay"));
        // Controls remain disabled until a draw completes.
        playEnable(false);
        mSeekerBar.setProgress(0);
        mSpeedView.setOnClickListener(this);
        mReplayView.setOnClickListener(this);
        mUpOrDownView.setOnClickListener(this);
        mSelectDateView.setOnClickListener(this);
        mSelectType.setOnClickListener(this);
        mSlideBottomPanel.setOnSilideBottomPanelListener(this);
        mSeekerBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mPlayView.setOnCheckedChangeListener(mPlayViewCheckListener);
        mSpeedLevelView.setOnClickListener(this);

    }

    /**
     * Resets playback and empties the fixes, points, markers and map. Unchecking the toggle
     * removes pending step messages, and setting progress 0 clears the number text through
     * onProgressChanged.
     */
    @Override
    public void cleanTraceData() {

        playEnable(false);
        mSeekerBar.setProgress(0);
        mPlayView.setChecked(false);
        isDrawed = false;
        if (mTracks != null)
            mTracks.clear();
        if (mPoints != null && mPoints.size() > 0)
            mPoints.clear();
        if (mMap != null && mMap.getMainMap() != null)
            mMap.clear();
        if (mMarkers != null && mMarkers.size() > 0)
            mMarkers.clear();

        // The old marker went with mMap.clear, so the next moveDeviceMarker adds a new one.
        mMarkerCar = null;
    }

    @Override
    public void cleanBottomView() {
        mNoView.setText("");
        mTypeView.setText("");
        mDateView.setText("");
        mStartAddrView.setText("");
        mEndAddrView.setText("");
        mStartDateView.setText("");
        mEndDateView.setText("");
    }

    @Override
    public void refreshBottomData() {
        // Fills the panel title with the first and last fix times and addresses; each address
        // arrives later through its own callback.
        if (mTracks.size() > 0) {
            mSlideBottomPanel.showPanelTitle(); //显示底部栏输入
            //滑动面板Title上的日期
            mStartDateView.setText(mTracks.get(0).getGpsTime());
            mEndDateView.setText(mTracks.get(mTracks.size() - 1).getGpsTime());

            MyLatLng startLatLng = new MyLatLng(mTracks.get(0).getLat(),mTracks.get(0).getLng());
            // Coordinates are converted the same way as the pins, so the address matches the drawn
            // position.
            MyLatLng rectifyStartLatLng = startLatLng.gpsConversion(startLatLng);
            Map.getAddress(getActivity(), rectifyStartLatLng, new OnGetAddressCallback() {
                @Override
                public void onGetAddress(String pAddress) {
                    mStartAddrView.setText(pAddress);
                }
            });

            MyLatLng endLatLng = new MyLatLng(mTracks.get(mTracks.size() - 1).getLat(), mTracks.get(mTracks.size() - 1).getLng());
            MyLatLng rectifyEndLatLng = endLatLng.gpsConversion(endLatLng);
            Map.getAddress(getActivity(), rectifyEndLatLng, new OnGetAddressCallback() {
                @Override
                public void onGetAddress(String pAddress) {
                    mEndAddrView.setText(pAddress);
                }
            });

        }
    }

    /**
     * Builds the points off the main thread, stores them in mPoints on the main thread, then
     * hands drawing to handler message 1 after 500 ms.
     * Each point keeps the index of its track.
     */
    @Override
    public void drawTracks() {
        // Re-arms the one-time camera fit for this data.
        isFirst = true;
        // Cancels a draw still queued or deferred from earlier data.
        mDrawPending = false;
        mHandler.removeMessages(1);
        final int vGeneration = ++mDrawGeneration;
        // The worker reads this copy rather than mTracks, which the main thread may clear and
        // refill meanwhile.
        final List<TrackEntity> vTracks = new ArrayList<>(mTracks);
        //获取所有点,
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MyLatLng> vPoints = new ArrayList<>();
                for (int i = 0; i < vTracks.size(); i++) {

                    TrackEntity vTrack = vTracks.get(i);
                    MyLatLng start = new MyLatLng(vTrack.getLat(),vTrack.getLng());
                    start = start.gpsConversion(start);
                    // setTrackIndex returns the point, so the fix's index i is stored with it.
                    vPoints.add(start.setTrackIndex(i));

                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the filter changes twice quickly, the first build holds 1 while
                        // mDrawGeneration is 2, so its points are dropped.
                        if (vGeneration != mDrawGeneration) return;
                        mPoints.clear();
                        mPoints.addAll(vPoints);
                        MAX = mPoints.size();
                        // The progress is reset only once the map is ready.
                        if (mIsMapInited)
                            mSeekerBar.setProgress(0);

                        mHandler.sendEmptyMessageDelayed(1, 500);
                    }
                });
            }
        }).start();

    }

    /**
     * With true, adds a pin for each fix that has a position, stopping without marking the draw
     * complete if the fragment is destroyed. With false, clears the map and marker state. Skipped
     * fixes still use up a number: fixes A, no-position, C get pins 1 and 3.
     */
    private void showTraceLine(boolean pBoolean) {
        if (mTracks != null && mTracks.size() > 0) {
            if (pBoolean) {
                int i = 0;
                for (TrackEntity vTrack : mTracks) {
                    if (!isDestory) {
                        // A fix at (-200, -200) has no position and is skipped. The number is the
                        // fix's place in mTracks, which onMarkerClick reads back.
                        i++;
                        if (vTrack.getLat() == -200 && vTrack.getLng() == -200)
                            continue;
                        addMarkerToMap(i, vTrack);
                    } else {
                        return;
                    }
                }
                // Only a full pass reaches here, so message 5 enables play and seek.
                isDrawed = true;
                mHandler.sendEmptyMessage(5);
            } else {
                mMap.clear();
                if (mMarkers != null && mMarkers.size() > 0)
                    mMarkers.clear();
                mMarkerCar = null;
            }
        }
    }

    /**
     * Redraws pins for a prefix of mTracks. Numbering starts at 1 because the prefix starts at fix
     * 0, so pin numbers match positions in mTracks.
     */
    private void showTracePoints(final List<TrackEntity> pTempTracks) {


        if (pTempTracks != null && pTempTracks.size() > 0) {
            mSingleThreadExecutor.execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int i = 0;
                            for (TrackEntity vTrack : pTempTracks) {
                                if (!isDestory) {
                                    i++;
                                    if (vTrack.getLat() == -200 && vTrack.getLng() == -200) continue;
                                    addMarkerToMap(i, vTrack);
                                } else {
                                    return;
                                }
                            }
                            // Drawing resumes for later steps only after the redraw has run.
                            isStopDraw = false;
                        }
                    });

                }
            }));
        }
    }

    /**
     * Adds a small pin for a fix, its icon chosen by position type ("1", "2", "3", anything else
     * as "1"). The number i is stored as a string under "marker" for the click listener to read
     * back.
     */
    private void addMarkerToMap(int i, final TrackEntity pTrack) {
        MyLatLng vLatLng = new MyLatLng(pTrack.getLat(), pTrack.getLng());
        // Converted like mPoints, so the pin and the current-position marker sit on the same spot.
        vLatLng = vLatLng.gpsConversion(vLatLng);
        MyBitmapDescriptor vBitmapDescriptor;
        switch (pTrack.getPosType()) {
            case "1":
                vBitmapDescriptor = mGpstor;
                break;
            case "2":
                vBitmapDescriptor = mLbstor;
                break;
            case "3":
                vBitmapDescriptor = mWifitor;
                break;
            default:
                vBitmapDescriptor = mGpstor;
                break;
        }
        MyMarkerOptions ooA = new MyMarkerOptions().position(vLatLng).icon(vBitmapDescriptor);
        MyMarker vMarker = mMap.addMarker(ooA);
        Bundle vBundle = new Bundle();
        vBundle.putString("marker", i + "");
        vMarker.setExtraInfo(vBundle);
        mMarkers.add(vMarker);
    }
    /**
     * no is 1-based and must not exceed the point count; it moves the current-position marker to
     * point no - 1 and shows that fix's time and type label.
     */
    private void displayMarkerInfo(int no, TrackEntity vTrack) {
        if (mPoints.size() >= no) {
            MyLatLng vLatLng = mPoints.get(no - 1);
            moveDeviceMarker(vLatLng, vTrack.getPosType());
            mDateView.setText(vTrack.getGpsTime());
            String vPostType;
            switch (vTrack.getPosType()) {
                case "1":
                    vPostType = mLanguageUtil.getString("elderly_locate_gps");
                    break;
                case "2":
                    vPostType = mLanguageUtil.getString("elderly_locate_lbs");
                    break;
                case "3":
                    vPostType = mLanguageUtil.getString("elderly_locate_wifi");
                    break;
                default:
                    vPostType = mLanguageUtil.getString("elderly_locate_gps");
                    break;
            }
            mTypeView.setText(vPostType);
        }
    }

    /**
     * The first call adds the marker and raises it above the pins; later calls only swap the icon
     * and move it.
     */
    private void moveDeviceMarker(MyLatLng vLatLng, String posType) {//更新Marker位置信息等
        if (mMarkerCar == null) {
            MyMarkerOptions ooA = new MyMarkerOptions().position(vLatLng).icon(getMarkerIcon(posType));
            mMarkerCar = mMap.addMarker(ooA);
            mMarkerCar.setToTop();
        } else {
            mMarkerCar.setIcon(getMarkerIcon(posType));
        }
        mMarkerCar.setPosition(vLatLng);
    }

    /**
     * Maps a position type to a large icon, falling back to the GPS icon for any unknown type.
     */
    private MyBitmapDescriptor getMarkerIcon(String pType) {
        MyBitmapDescriptor vBitmapDescriptor;
        switch (pType) {
            case "1":
                vBitmapDescriptor = mGpsDescriptor;
                break;
            case "2":
                vBitmapDescriptor = mLbsDescriptor;
                break;
            case "3":
                vBitmapDescriptor = mWifiDescriptor;
                break;
            default:
                vBitmapDescriptor = mGpsDescriptor;
                break;

        }
        return vBitmapDescriptor;
    }

    /**
     * One playback or progress step: pans the camera if the point is off screen, adds that step's
     * pin, then queues message 4 so the marker and text are updated through the handler.
     */
    public void update(int progress, final TrackEntity pTrack) {
        int No = progress;
        MyLatLng vLatLng = mPoints.get(No - 1);
        // Without a projection, the screen check is skipped and the camera stays put.
        if (mMap.getProjection().mProjection != null) {
            Point vPoint = mMap.getProjection().toScreenLocation(vLatLng);
            if (isOutScreen(vPoint)) {
                mMap.animateCamera(new MyCameraUpdate().newLatLng(vLatLng));
            }
        }
        addMarkerToMap(No, pTrack);

        Message msg = new Message();
        msg.what = 4;
        msg.arg1 = No;
        msg.obj = pTrack;
        mHandler.sendMessage(msg);
    }

    /**
     * 点是否在屏幕外
     */
    private boolean isOutScreen(Point pPoint) {
        // Points exactly on the right or bottom edge, x == width or y == height, still count as on
        // screen.
        View vView = mMap.mMapView;
        return pPoint.x < 0 || pPoint.y < 0 || pPoint.x > vView.getWidth() || pPoint.y > vView.getHeight();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttom_select_date) {//跳转到时间选择
            mDevicePointActivity.showDataCheck();
        } else if (id == R.id.play_speed || id == R.id.buttom_speed) { //加速
            // Cycles 0 -> 150 -> 300 -> 0 and relabels; the new delay applies from the next
            // scheduled step.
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
        } else if (id == R.id.buttom_replay) {//重播
            // Replay restarts from progress 0. Unchecking first makes the next check fire the
            // listener even if the toggle was already checked, and the listener then clears the
            // map and schedules the first step.
            if (mPoints.size() > 0) {
                mSeekerBar.setProgress(0);
                mHandler.removeMessages(0);
                if (mTracks.size() >= 1) {
                    mPlayView.setChecked(false);
                    mIsplay = true;
                    mPlayView.setChecked(mIsplay);
                }
            }
        } else if (id == R.id.bottom_up_down) {
            // Toggles the bottom panel; onSilideBottomPanel keeps the arrow checkbox in step.
            if (mSlideBottomPanel.isPanelShowing()) {
                mSlideBottomPanel.hidePanel();
            } else {
                mSlideBottomPanel.displayPanel();
            }
        } else if (id == R.id.buttom_select_type) { //过滤信号类型
            showPickPopupWindow(mPickParent); //弹出显示过滤信号类型的框,mPickParent为底部栏
        }
    }


    /**
     * Hooks up the map controls and the load callback, marks the map ready, creates the six icons
     * and installs the pin click handler.
     */
    @Override
    public void onMapReady() {

        if (!mMap.isNull()) {
            mMap.hideZoomControls();//删除控件
            mapControlView.setMap(mMap);
        }

        mMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                // Removes the placeholder background. If the activity already holds fixes, they
                // are drawn here unless onNewDatas was just called by the activity.
                mSlideBottomPanel.showPanelTitle();
                mMapBg.setVisibility(View.GONE);
                if (mDevicePointActivity != null && mDevicePointActivity.mTracks != null && mDevicePointActivity.mTracks.size() > 0) {
                    if (isActivityCall)
                        isActivityCall = false;
                    else
                        onNewDatas(mDevicePointActivity.mTracks, false);
                }
            }
        });

        mIsMapInited = true;
        mGpsDescriptor = new MyBitmapDescriptor(R.drawable.frame_trace_gps_marker_big);
        mLbsDescriptor = new MyBitmapDescriptor(R.drawable.frame_trace_lbs_marker_big);
        mWifiDescriptor = new MyBitmapDescriptor(R.drawable.frame_trace_wifi_marker_big);
        mGpstor = new MyBitmapDescriptor(R.drawable.frame_trace_gps_marker);
        mLbstor = new MyBitmapDescriptor(R.drawable.frame_trace_lbs_marker);
        mWifitor = new MyBitmapDescriptor(R.drawable.frame_trace_wifi_marker);
        mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(MyMarker pMarker) {
                // Pin clicks are ignored during playback and otherwise show that fix's details
                // through message 4. The listener returns false in every case.
                if (!mIsplay) {
                    if (pMarker.getExtraInfo() != null) {
                        String vId = pMarker.getExtraInfo().getString("marker");
                        if (vId != null && !vId.isEmpty()) {
                            int size = Integer.valueOf(vId);
                            // The marker number is 1-based and is checked against the fix count
                            // before indexing mTracks.
                            if (size <= mTracks.size()) {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.arg1 = size;
                                msg.obj = mTracks.get(size - 1);
                                mHandler.sendMessage(msg);
                            }
                        }

                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onNewDatas(List<TrackEntity> pTracks, boolean flag) {
        Log.e("yzy", "onNewDatas:------------- " + SystemClock.currentThreadTimeMillis());
        // Records the activity call only when it will actually draw, so onMapLoaded does not skip
        // a needed draw.
        isActivityCall = flag && !isPause && mMap.getMainMap() != null;
        if (flag)
            mSelectType.setText("全部");
        if (!isPause && mMap.getMainMap() != null) { //地图初始化后才能绘制
            cleanBottomView(); //先清空底部数据
            cleanTraceData();

            // mTracks was just emptied by cleanTraceData, so it holds exactly pTracks.
            mTracks.addAll(pTracks);
            if (mTracks != null && mTracks.size() != 0) {
                refreshBottomData();
                drawTracks();
            } else {
                showToast(mLanguageUtil.getString("elderly_no_data")); //弹出无数据显示框
            }
        }
    }

    @Override
    public void onLocationTypeSelected(String type) {
        ChangeTime(true);
        setTracks(type);
        cleanTopPanelDate();
        refreshBottomData();
        drawTracks();
        isStopDraw = false;
    }

    @Override
    protected void changeTextDrawable(Drawable drawable) {
        mSelectType.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Play, seek and replay are enabled or disabled together.
     */
    private void playEnable(boolean pEnable) {
        mPlayView.setEnabled(pEnable);
        mSeekerBar.setEnabled(pEnable);
        mReplayView.setEnabled(pEnable);
    }

    @Override
    public void onResume() {
        // Clearing the pause flag first lets the handler accept the messages sent below.
        isPause = false;
        mMap.onResume();
        // Runs a draw that arrived while paused.
        if (mDrawPending) {
            mDrawPending = false;
            mHandler.sendEmptyMessage(1);
        }
        // Steps dropped while paused ended the loop, so it is restarted with a fresh delay.
        if (mIsplay) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, mTime - mSpeed);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The handler drops incoming messages from now on.
        isPause = true;
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops any pin loop still running; unchecking the toggle removes pending steps.
        isDestory = true;
        mPlayView.setChecked(false);
        if (mMap != null && mMap.getMainMap() != null) {
            mMap.clear();
            mMap.onDestroy();
        }
        if (mDevicePointActivity != null) {
            if (mDevicePointActivity.mPopupWindow != null) mDevicePointActivity.mPopupWindow.dismiss();
        }
        super.onDestroy();
        // All six icons are created together in onMapReady, so a non-null first icon means every
        // one can be recycled.
        if (mGpsDescriptor != null) {
            mGpsDescriptor.recycle();
            mLbsDescriptor.recycle();
            mWifiDescriptor.recycle();
            mGpstor.recycle();
            mLbstor.recycle();
            mWifitor.recycle();
        }
        mGpsDescriptor = null;
        mLbsDescriptor = null;
        mWifiDescriptor = null;
        mGpstor = null;
        mLbstor = null;
        mWifitor = null;
    }

    @Override
    public void hideMapView() {
        // Shows the placeholder background in place of the map.
        mMapBg.setVisibility(View.VISIBLE);
        mMapView.setVisibility(View.GONE);
    }

    @Override
    public void onSilideBottomPanel(boolean isPanelShow) {
        // Keeps the arrow checkbox in step with the panel's shown state.
        mUpOrDownView.setChecked(isPanelShow);
    }

    /**
     * 接收回调的方法
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the label at the returned dialog position.
        if (requestCode == REQUESTCODE_2 && resultCode == Activity.RESULT_OK) {
            String s = meunList.get(data.getIntExtra("dialogPosition", -1));
        }
    }

    /**
     * With true, stops playback, re-arms drawing and the camera fit, and empties fixes, map,
     * markers and points ahead of a refill.
     */
    public void ChangeTime(boolean enable) {

        if (enable) {
            mPlayView.setChecked(false);
            isDrawed = false;
            isFirst = true;
            mHandler.sendEmptyMessage(6);

            mTracks.clear();
            if (mMap != null && mMap.getMainMap() != null)
                mMap.clear();
            if (mMarkers != null && mMarkers.size() > 0)
                mMarkers.clear();
            if (mPoints != null && mPoints.size() > 0)
                mPoints.clear();
            mMarkerCar = null;

        }

    }
    /**
     * Appends the activity's fix list for a known label and records it. An unknown label adds
     * nothing and keeps the previous mPosType. The callers clear mTracks first.
     */
    private void setTracks(String type) {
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
        Log.e("yzy", "mTracks.size()-----------: " + mTracks.size());
        mSelectType.setText(mPosType);
        if (mTracks == null || mTracks.size() == 0)
            showToast(mLanguageUtil.getString("elderly_no_data"));
    }

    /**
     * Clears only the current-fix fields, leaving the start and end dates and addresses.
     */
    private void cleanTopPanelDate() {
        mNoView.setText("");
        mTypeView.setText("");
        mDateView.setText("");
    }
}
