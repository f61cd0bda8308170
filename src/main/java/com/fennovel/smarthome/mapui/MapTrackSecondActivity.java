/*
 * Tracks one device on a map, animating its marker along the GPS points the server returns, with
 * an optional street-level panorama above the map. onCreate builds the map and calls
 * getLastLocation. Its reply, lastLocation, places the start and car markers, fills the info panel
 * and posts GET_DEVICE_TRACKS to mHandler. That starts a loop: getTracks asks for newer points,
 * listTracks passes them to drawDeviceTrack, addPoints interpolates them, and moverCar steps the
 * car through them, polling again once it finishes. The marker, polyline and point-list fields are
 * shared by these steps and reset by cancelTrack, which also saves the panorama switch state.
 */
package com.fennovel.smarthome.mapui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLocation;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyPolyline;
import com.fennovel.map.MyPolylineOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.smarthome.frame.base.DynamicResActivity;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.MoveSpeed;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.DeviceLocationEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.TrackEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.MapControlView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.slidebottompanel.SlideBottomPanel;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 设备轨迹追踪
 */
public class MapTrackSecondActivity extends DynamicResActivity implements OnMapReadyCallback, SlideBottomPanel.OnSilideBottomPanelListener,
        MapControlView.PanoramaCallback,OnGetAddressCallback,SlideBottomPanel.OnSlideBottomPanelTitleListener {
    /**
     * Posted by refreshView with a GET_ADDRESS_DELAYED delay and removed by onGetAddress, so the
     * fallback address text appears only when no reply came in time.
     */
    private static final int ADDRESS_NO_RESPOND = 100;
    /**
     * Track points of the batch most recently animated; its last entry's GPS time becomes the next
     * query's start time in getTracks.
     */
    List<TrackEntity> mTracks = new ArrayList<>();
    /**
     * Converted coordinates of every track point animated so far; it grows across batches and
     * becomes the full polyline when a batch finishes.
     */
    List<MyLatLng> mPoints = new ArrayList<>();
    /**
     * Interpolated points reached so far in the current batch, drawn as mSegmentLineTrack while
     * the car moves and cleared when the batch ends.
     */
    List<MyLatLng> mTempPoints = new ArrayList<>();
    private TextView mNameTV, mStatusTV, mLocateTV, mUpdateTV, mAddrTV;
    private TextView mLocatitleTV,mUpdateTitleTV,mAddrTitleTV;
    private View mMapView;
    private Map mMap;
    private MyMarker mMarkerStart, mMarkerEnd;
    /**
     * mMyPolylineTrack is the whole path drawn from mPoints; mSegmentLineTrack is the part being
     * animated in the current batch.
     */
    private MyPolyline mMyPolylineTrack, mSegmentLineTrack;
    private int mTrackColor;
    /**
     * mStart marks the start point; mCarDescriptor is the moving marker's icon, first set to a
     * drawable by setInitMaker and later replaced by the downloaded device icon.
     */
    private MyBitmapDescriptor mStart, mCarDescriptor;
    /**
     * Rebuilt for every batch by moverCar; each of its messages carries in arg1 the index of the
     * next interpolated point.
     */
    private Handler mMovecarHandler;
    public static final int GET_ADDRESS_DELAYED = 10 * 1000;
    private String mIcon = "", mImei = "", mUserID = "", mDeviceName = "", mDeviceStatus = "0";
    private LanguageUtil mLanguageUtil;
    /**
     * Passed as the distance argument to MoveSpeed.calcContinuityPoint when addPoints interpolates
     * between two track points.
     */
    private final static double DISTANCE = 0.00001;
    /**
     * Serves both as the polling interval (10 s) and as the longest time one batch's animation may
     * take.
     */
    public static final long TRACE_TIME = 10 * 1000;
    private boolean isPause = true;
    private MyLatLng mMyLatLng;
    private DeviceLocationEntity mDeviceLocationEntity;
    /**
     * The first known position as a TrackEntity, prepended once to the first non-empty batch so
     * the animation starts where the car marker was placed, then set to null.
     */
    private TrackEntity mStartTrack;
    private PanoramaView mPanoramaView;
    private PanoramaRequest mPanoramaRequest;
    private NavigationView mNavigationView;
    private SlideBottomPanel mSlideBottomPanel;
    private SharedPre mSharedPre;
    /**
     * mStartTime is the lower bound of each track query; mEndTime is set in initData to one year
     * after creation.
     */
    private String mStartTime = "", mEndTime = "";
    private static final int GET_DEVICE_TRACKS = 103;
    private static final int GET_DEVICE_LOCATION = 104;
    /**
     * Delay before getLastLocation is retried after a failed request or an error code.
     */
    public static final int TRACK_DELAYED = 5 * 1000;
    private MapControlView mapControlView;
    /**
     * Whether the panorama is shown: read from preferences in initData, applied to the switch
     * after the first valid position, and written back in cancelTrack and onDestroy.
     */
    private boolean mIsShowPanoramaing = false;
    private ScaleAnimation mShowAction;
    private static final int POSITION_ERROR_PANORAMA = 105;

    /**
     * Main-thread handler for polling, retries, the address timeout and panorama errors. Each
     * polling case removes queued copies of its message before running, so one queued message
     * cannot start a second overlapping request.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADDRESS_NO_RESPOND:
                    mAddrTV.setText("未获取到位置信息");
                    break;
                case GET_DEVICE_TRACKS:
                    removeMessages(GET_DEVICE_TRACKS);
                    getTracks();
                    break;
                case GET_DEVICE_LOCATION:
                    removeMessages(GET_DEVICE_LOCATION);
                    getLastLocation();
                    break;
                // Panorama load failed: the switch is unchecked and the view hidden, but
                // isErroPanoramaOpen is set so cancelTrack still saves the preference as on.
                case POSITION_ERROR_PANORAMA:
                    mapControlView.getPanoramaControl().setChecked(false);
                    isErroPanoramaOpen = true;
                    closeProgressDialog();
                    mIsShowPanoramaing = false;
                    mPanoramaView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * True from a panorama load error until the next successful load; while true, cancelTrack
     * saves the panorama preference as on.
     */
    private boolean isErroPanoramaOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_track_ui);
        mLanguageUtil = LanguageUtil.getInstance();
        mSharedPre = SharedPre.getInstance(this);
        mUserID = mSharedPre.getUserID();
        mMap = new Map();
        mMapView = mMap.getMap(this, findViewById(R.id.map_view), savedInstanceState);
        initData();
        initView();
        initPanoramaView();
        getLastLocation();
    }

    /**
     * Needs mPanoramaView, so it must run after initView.
     */
    private void initPanoramaView() {
        mPanoramaRequest = PanoramaRequest.getInstance(this);
        mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
        mPanoramaView.setPanoramaViewListener(new PanoramaViewListener() {
            @Override
            public void onDescriptionLoadEnd(String s) {

            }

            @Override
            public void onLoadPanoramaBegin() {

            }

            @Override
            public void onLoadPanoramaEnd(String s) {
                isErroPanoramaOpen = false;//加载百度全景 onLoadPanoramaEnd 回调之后，就取消 开启状态
                Log.e("lzx", " *******************onLoadPanoramaEnd************* ");
            }

            @Override
            public void onLoadPanoramaError(String s) {
                // The reset goes through mHandler so its view changes run on the main thread,
                // whichever thread delivers this callback.
                mHandler.sendEmptyMessage(POSITION_ERROR_PANORAMA);
            }

            @Override
            public void onMessage(String s, int i) {

            }

            @Override
            public void onCustomMarkerClick(String s) {
                LogUtil.e("【追踪全景】 =====onCustomMarkerClick=====》 ");
            }
        });
    }

    private void initData() {
        // The intent must carry extras, since getExtras() is dereferenced directly.
        mImei = getIntent().getExtras().getString("imei");
        mIcon = getIntent().getExtras().getString("icon");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mDeviceStatus = getIntent().getExtras().getString("devicestatus");
        mIsShowPanoramaing = mSharedPre.getShowpanorama();//全景图初始状态
        Calendar vCalendar = Calendar.getInstance();
        // The query's end time lies one year after now, so the server window includes every point
        // reported while the screen is open.
        vCalendar.add(Calendar.YEAR, 1);
        mEndTime = Functions.longToDateFormat2(vCalendar.getTimeInMillis());
    }

    private void initView() {
        mapControlView = (MapControlView) findViewById(R.id.map_control_view);
        mPanoramaView = (PanoramaView) findViewById(R.id.panorama_view);
        mSlideBottomPanel = (SlideBottomPanel) findViewById(R.id.slide_bottom_panel);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        mNameTV = (TextView) findViewById(R.id.device_name);
        mStatusTV = (TextView) findViewById(R.id.device_status);
        mLocatitleTV = (TextView) findViewById(R.id.device_locate_date_title);
        mLocateTV = (TextView) findViewById(R.id.device_locate_date);
        mUpdateTitleTV = (TextView) findViewById(R.id.device_update_date_tetle);
        mUpdateTV = (TextView) findViewById(R.id.device_update_date);
        mAddrTitleTV = (TextView) findViewById(R.id.device_addr_title);
        mAddrTV = (TextView) findViewById(R.id.device_addr);
        ((TextView) findViewById(R.id.device_speed)).setVisibility(View.GONE);

        // With no name given, the IMEI is shown instead.
        if (null == mDeviceName || mDeviceName.isEmpty()) {
            mDeviceName = mImei;
        }
        mNameTV.setText(mDeviceName);
        mNavigationView.setTitleText("追踪");
        mLocatitleTV.setText("定位时间 : ");
        mUpdateTitleTV.setText("通讯时间 : ");
        mAddrTitleTV.setText("地址 : ");
        setDeviceStatus(mDeviceStatus);
        initListener();
    }

    /**
     * Values other than "0" and "1" leave the status text unchanged.
     */
    private void setDeviceStatus(String status) {
        switch (status) {
            case "0":
                mStatusTV.setText("离线");
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_565656));
                break;
            case "1":
                mStatusTV.setText("在线");
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_29b473));
                break;
        }
    }

    private void initListener() {
        mSlideBottomPanel.setOnSlideBottomPanelTitleListener(this);
        mSlideBottomPanel.setOnSilideBottomPanelListener(this);
        // The panorama switch stays disabled until lastLocation has a valid device position to
        // show.
        mapControlView.getPanoramaControl().setEnabled(false);//全景图可操作改成false
        mMap.setOnMapReadyCallback(this);
        mapControlView.setPanoramaCallback(this);
        // The location button re-centres on the device's last known position and does nothing
        // before one is known.
        mapControlView.setLocationCallback(new MapControlView.LocationCallback() {
            @Override
            public void location() {
                if (null != mMyLatLng) {
                    mMap.location(mMyLatLng);
                }
            }
        });
    }

    @Override
    public void onMapReady() {
        if (!mMap.isNull()) {
            mMap.hideZoomControls();
            mapControlView.setMap(mMap);
            mMap.setMaxAndMinZoomLevel(mMap.getMaxZoomLevel() - 3, mMap.getMinZoomLevel());
        }
        mMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mSlideBottomPanel.showPanelTitle();
            }
        });
        if (null != mMyLatLng) {
            mMap.location(mMyLatLng);
        } else {
        MyLocation vLocation = new MyLocation(this, new OnLocationListener() {
            @Override
            public void onLocationResult(MyLatLng pMyLatLng, String pAddress) {
                if (null == mMyLatLng) {
                    mMyLatLng = pMyLatLng;
                    mMap.location(mMyLatLng);
                }
            }
        });
        vLocation.onLocation();
        }
        // Track colour and start icon are created here and used later by the polyline and
        // start-marker code.
        mTrackColor = getResources().getColor(R.color.frame_common_mark_my_text);
        mStart = new MyBitmapDescriptor(R.drawable.frame_start_point_icon);
    }

    @Request(tag = "getLastLocation")
    public void getLastLocation() {
        showProgressDialog("");
        Api.getInstance().getDeviceTracks(mImei, "", "");
    }

    @Response(tag = "getLastLocation")
    public void lastLocation(@NonNull EventBusModel<PackageModel<DeviceLocationEntity>> pBusModel) {
        closeProgressDialog();
        if (pBusModel.status == 1) {
            if (pBusModel.getModel().code == 0) {
                DeviceLocationEntity vDeviceLocationEntity = pBusModel.getModel().getResult();
                if (null != vDeviceLocationEntity) {
                    MyLatLng latLng = new MyLatLng(vDeviceLocationEntity.getLat(), vDeviceLocationEntity.getLng());
                    if (latLng.latitude == 0f && latLng.longitude == 0f) {
                        // No fix: the map centres on the phone's location at zoom 20 and no
                        // markers are placed.
                        mMap.location(Global.mMyLocation, 20);
                        showToast("未获取到设备位置信息!");
                    } else {
                        // The converted position drives the map, while mStartTrack keeps the raw
                        // values because addPoints converts every track point itself.
                        latLng = latLng.gpsConversion(latLng);//设备的经纬度做纠偏
                        mMyLatLng = latLng;
                        mMap.location(latLng, 20);
                        mStartTrack = new TrackEntity();
                        mStartTrack.setLat(vDeviceLocationEntity.getLat() + "");
                        mStartTrack.setLng(vDeviceLocationEntity.getLng() + "");
                        // An empty direction becomes 0, and a null or empty speed becomes 0, so
                        // the parsers get a number.
                        mStartTrack.direction = Integer.parseInt(vDeviceLocationEntity.getDirection().equals("") ? "0" : vDeviceLocationEntity.getDirection());
                        String vGpsSpeed = vDeviceLocationEntity.gpsSpeed != null && !vDeviceLocationEntity.gpsSpeed.equals("") ? vDeviceLocationEntity.gpsSpeed : "0";
                        mStartTrack.setGpsSpeed(Double.parseDouble(vGpsSpeed));
                        mStartTrack.setGpsTime(vDeviceLocationEntity.getGpsTime());
                        mapControlView.getPanoramaControl().setEnabled(true);//全景图可操作改成true
                        showPanorama(mMyLatLng.longitude, mMyLatLng.latitude);//加载全景图
                        setInitMaker(mMyLatLng, vDeviceLocationEntity.getDirection());//加载起点和终点
                        makeCarDescriptor();//替换终点图标
                        mDeviceLocationEntity = vDeviceLocationEntity;
                        refreshView(vDeviceLocationEntity);
                        // Starts the polling loop at once, without waiting TRACE_TIME.
                        mHandler.sendEmptyMessage(GET_DEVICE_TRACKS);//开始获取轨迹点
                        mapControlView.getPanoramaControl().setChecked(mIsShowPanoramaing);
                    }
                } else {
                    cancelTrack();
                    showToast("未获取到位置信息！");
                }
            } else {
                showToast(RetCode.getCodeMsg(this, pBusModel.getModel().code));
                mHandler.sendEmptyMessageDelayed(GET_DEVICE_LOCATION, TRACK_DELAYED);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GET_DEVICE_LOCATION, TRACK_DELAYED);
        }
    }

    //用设备图标替换终点图标
    private void makeCarDescriptor() {
        // Loads the device icon asynchronously at 200×200 and swaps only the car marker's icon
        // once the bitmap arrives; setInitMaker has created that marker earlier in lastLocation.
        Glide.with(this).load(getPngName(mIcon)).asBitmap().into(new SimpleTarget<Bitmap>(200, 200) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                ImageView imageView = new ImageView(MapTrackSecondActivity.this);
                imageView.setImageBitmap(bitmap);
                mCarDescriptor = new MyBitmapDescriptor(imageView);
                mMarkerEnd.setIcon(mCarDescriptor);//只替换终点图标
            }
        });
    }

    @Request(tag = "getTracks")
    private void getTracks() {
        if (mDeviceLocationEntity!=null&& null != mDeviceLocationEntity.getGpsTime()) {
            mStartTime = mTracks.size() > 0 ? mTracks.get(mTracks.size() - 1).getGpsTime() : addSecTime(mDeviceLocationEntity.getGpsTime(), 1);
            Api.getInstance().getDeviceTracks(mImei, mStartTime, mEndTime);
        }
    }

    @Response(tag = "getTracks")
    public void listTracks(@NonNull EventBusModel<PackageModel<DeviceLocationEntity>> pBusModel) {
        if (pBusModel.status == 1) {
            if (pBusModel.getModel().code == 0) {
                DeviceLocationEntity vDeviceLocationEntity = pBusModel.getModel().getResult();
                if (null == vDeviceLocationEntity) {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);//这个是循环获取的
                } else {
                    mDeviceLocationEntity = vDeviceLocationEntity;
                    refreshView(mDeviceLocationEntity);//界面刷新
                    MyLatLng vLatLng = mDeviceLocationEntity.getMyLatLng();
                    // mMyLatLng follows the newest position, for the location button and for
                    // opening the panorama.
                    if (vLatLng != null) mMyLatLng = vLatLng.gpsConversion(vLatLng);//设备的经纬度做纠偏
                    if (vDeviceLocationEntity.gpsPoint != null && vDeviceLocationEntity.gpsPoint.size() > 0) {
                        List<TrackEntity> vTracks = vDeviceLocationEntity.gpsPoint;
                        // Only the first non-empty batch gets mStartTrack prepended, since it is
                        // set to null right after.
                        if (vTracks.size() > 0 && null != mStartTrack) {
                            vTracks.add(0, mStartTrack);
                            mStartTrack = null;
                        }
                        drawDeviceTrack(vTracks);//画点
                    } else {
                        sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
                    }
                }
            } else {
                // A server error code retries after a fixed 10 seconds.
                sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
            }
        } else {
            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
        }
    }

    /**
     * Clears the map and stops both the poll and the animation. Markers and polylines are set to
     * null so the next drawing creates them again.
     */
    private void cancelTrack() {
        if (mMap != null && !mMap.isNull()) {
            mMap.clear();
        }
        mHandler.removeMessages(GET_DEVICE_TRACKS);
        if (mMovecarHandler != null) {
            mMovecarHandler.removeMessages(0);
        }
        mMarkerStart = null;
        mMarkerEnd = null;
        mMyPolylineTrack = null;
        mSegmentLineTrack = null;
        mPoints.clear();
        mTempPoints.clear();
        mTracks.clear();
        mStartTime = "";
        if (isErroPanoramaOpen) {
            // After a panorama load error the preference is stored as on regardless of the current
            // display state.
            mSharedPre.setShowpanorama(true);
        } else {
            mSharedPre.setShowpanorama(mIsShowPanoramaing);
        }
        mapControlView.getPanoramaControl().setEnabled(false);
    }

    /**
     * vtime is the time in ms from the previous batch's last point (or from mStartTime on the
     * first batch) to this batch's last point, capped at TRACE_TIME. For example 12:00:00 to
     * 12:00:06 gives 6000; a 30-second gap gives 10000.
     */
    private void drawDeviceTrack(List<TrackEntity> pTracks) {
        if (pTracks != null && pTracks.size() > 0) {
            int vtime;
            if (mTracks.size() > 0) {
                // A batch ending before the previous batch began is stale: it is skipped and
                // polling continues.
                if (DateToStringUtils.dateStr2Long(mTracks.get(0).getGpsTime()) > DateToStringUtils.dateStr2Long(pTracks.get(pTracks.size() - 1).getGpsTime())) {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
                    return;
                }
                // If the newest point has the same coordinates as the previous last point, there
                // is no movement to animate, so the batch is skipped.
                if (mTracks.get(mTracks.size() - 1).getLat() == pTracks.get(pTracks.size() - 1).getLat() &&
                        mTracks.get(mTracks.size() - 1).getLng() == pTracks.get(pTracks.size() - 1).getLng()) {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
                    return;
                }
                vtime = (int) (DateToStringUtils.dateStr2Long(pTracks.get(pTracks.size() - 1).getGpsTime()) - DateToStringUtils.dateStr2Long(mTracks.get(mTracks.size() - 1).getGpsTime()));
            } else {
                vtime = (int) (DateToStringUtils.dateStr2Long(pTracks.get(pTracks.size() - 1).getGpsTime()) - DateToStringUtils.dateStr2Long(mStartTime));
            }
            TrackEntity vTrack;
            if (vtime > TRACE_TIME) {
                vtime = (int) TRACE_TIME;//防止时间太久
            }
            // A single-point batch gets the previous last point put in front, so the car moves
            // from its old position to the new one; a batch of two or more replaces mTracks as is.
            if (pTracks.size() < 2) {
                if (mTracks.size() > 0) {
                    vTrack = mTracks.get(mTracks.size() - 1);
                    mTracks = pTracks;
                    mTracks.add(0, vTrack);
                } else {
                    mTracks = pTracks;
                }
            } else {
                mTracks = pTracks;
            }
            // In every branch above, mTracks refers to the same list as pTracks, so index i is
            // valid for both.
            for (int i = 0; i < mTracks.size(); i++) {
                vTrack = pTracks.get(i);
                MyLatLng vLatlng = new MyLatLng(vTrack.getLat(), vTrack.getLng());
                mPoints.add(vLatlng.gpsConversion(vLatlng));
            }
            LogUtil.e("lun","=========轨迹跑完所需时间=========: "+vtime);
            // vTracks is a separate copy, so reassigning mTracks in a later batch does not change
            // the list this animation indexes into.
            List<MyLatLng> points = addPoints(mTracks);
            List<TrackEntity> vTracks = new ArrayList<TrackEntity>();
            vTracks.addAll(mTracks);
            moverCar(points, vTracks, vtime);//动态移动车
            // The panorama follows the device's newest reported position, not the end of the
            // animation.
            MyLatLng vLatlng = new MyLatLng(mDeviceLocationEntity.getLat(), mDeviceLocationEntity.getLng());
            vLatlng = vLatlng.gpsConversion(vLatlng);
            showPanorama(vLatlng.longitude, vLatlng.latitude);//加载全景图
        } else {
            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
        }
    }

    /**
     * Converts each consecutive pair, adds the interpolated points tagged with the pair's first
     * index, then appends the last point tagged with the last index. For three tracks: pairs 0–1
     * and 1–2, then index 2. The tag lets moverCar look up that track's speed, direction and time.
     * Callers pass a non-empty list, since get(size - 1) needs one.
     */
    private List<MyLatLng> addPoints(List<TrackEntity> pTracks) {
        List<MyLatLng> vChildPoints = new ArrayList<MyLatLng>();
        TrackEntity vTrack, vTrack2;
        for (int i = 0; i < pTracks.size() - 1; i++) {
            vTrack = pTracks.get(i);
            vTrack2 = pTracks.get(i + 1);
            MyLatLng vLatLng = new MyLatLng(vTrack.getLat(), vTrack.getLng());
            vLatLng = vLatLng.gpsConversion(vLatLng);
            MyLatLng vLatLng2 = new MyLatLng(vTrack2.getLat(), vTrack2.getLng());
            vLatLng2 = vLatLng2.gpsConversion(vLatLng2);
            vChildPoints.addAll(MoveSpeed.calcContinuityPoint(vLatLng, vLatLng2, DISTANCE, i));
        }
        vTrack = pTracks.get(pTracks.size() - 1);
        MyLatLng vLatLng = vTrack.myLatLng();
        vLatLng = vLatLng.gpsConversion(vLatLng);
        vChildPoints.add(vLatLng.setTrackIndex(pTracks.size() - 1));
        return vChildPoints;
    }

    private void moverCar(@NonNull final List<MyLatLng> points, @NonNull final List<TrackEntity> vTracks, int vTime) {
        // Resetting the segment makes each batch start a new moving line.
        mSegmentLineTrack = null;
        // Removes any queued poll so none fires while the car is moving; the poll is rescheduled
        // when the batch ends.
        mHandler.removeMessages(GET_DEVICE_TRACKS);
        /**
         * 第三个参数增加跑的时间,可以让一个动画在指定的时间内跑完多个点
         */
        mMovecarHandler = new Handler() {
            // Each message draws point arg1 and queues the next one after vTime / points.size()
            // ms; for example 6000 ms over 120 points gives 50 ms per step.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int i = msg.arg1;
                // Batch done: the moving segment is replaced by the full path from mPoints, and
                // the next poll is queued.
                if (i >= points.size()) {
                    if (null != mSegmentLineTrack) {
                        mSegmentLineTrack.remove();
                    }
                    mTempPoints.clear();
                    // A polyline is drawn only once there are at least two points.
                    if (mPoints.size() > 1) {
                        if (null == mMyPolylineTrack) {
                            MyPolylineOptions ooPolyline = new MyPolylineOptions().
                                    width(8).
                                    color(mTrackColor).
                                    addAll(mPoints);
                            mMyPolylineTrack = mMap.addPolyline(ooPolyline);
                        } else {
                            mMyPolylineTrack.setPoints(mPoints);
                        }
                    }
                    mHandler.sendEmptyMessageDelayed(GET_DEVICE_TRACKS, TRACE_TIME);
                } else {
                    double vSeepd;
                    // Speed is 0 while offline. At a point where the device starts moving (this
                    // track's speed 0, the next one's not), the next track's speed is used;
                    // otherwise the point's own track speed.
                    if ("0".equalsIgnoreCase(mDeviceLocationEntity.getStatus())) {
                        vSeepd = 0;
                    } else if (points.get(i).getTrackIndex() < vTracks.size() - 1 && vTracks.get(points.get(i).getTrackIndex()).getGpsSpeed() == 0 && vTracks.get(points.get(i).getTrackIndex() + 1).getGpsSpeed() != 0) {
                        vSeepd = vTracks.get(points.get(i).getTrackIndex() + 1).getGpsSpeed();
                    } else {
                        vSeepd = vTracks.get(points.get(i).getTrackIndex()).getGpsSpeed();
                    }
                    updateTrack(vTracks.get(points.get(i).getTrackIndex()).getSpeedType(), points.get(i), vTracks.get(points.get(i).getTrackIndex()).getDirection(),vTracks.get(points.get(i).getTrackIndex()).getGpsTime(), vSeepd);
                    Message msg1 = Message.obtain();
                    msg1.what = 0;
                    msg1.arg1 = i + 1;
                    // Integer division: with more points than milliseconds, for example 500 points
                    // in 300 ms, the delay is 0.
                    sendMessageDelayed(msg1, vTime / points.size());
                }
            }
        };
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 0;
        mMovecarHandler.sendMessage(msg);
    }

    /**
     * Creates the start marker if cancelTrack removed it, extends the moving segment, updates the
     * location time, then moves and rotates the car and pans the camera when the car leaves the
     * visible map.
     */
    public void updateTrack(String speedType,MyLatLng pLatLng, int pAngle, String pTime, double pSpeed) {
        if (null == mMarkerStart) {
            MyMarkerOptions ooA = new MyMarkerOptions().position(pLatLng).icon(mStart);
            mMarkerStart = mMap.addMarker(ooA);
        }
        mTempPoints.add(pLatLng);
        if (mTempPoints.size() > 1) {
            if (null == mSegmentLineTrack) {
                // 添加线
                MyPolylineOptions ooPolyline = new MyPolylineOptions().
                        width(8).
                        color(mTrackColor).
                        addAll(mTempPoints);
                mSegmentLineTrack = mMap.addPolyline(ooPolyline);
            } else {
                mSegmentLineTrack.setPoints(mTempPoints);
            }
        }

        setTextOrEmpty(mLocateTV, pTime);

        if (null == mMarkerEnd) {
            MyMarkerOptions ooAStart = new MyMarkerOptions().position(pLatLng).icon(mCarDescriptor);
            mMarkerEnd = mMap.addMarker(ooAStart);
            Bundle vBundle = new Bundle();
            vBundle.putInt("marker", 2);
            // If the map returned no marker, rotation and camera follow-up are skipped for this
            // step.
            if (null == mMarkerEnd) {
                return;
            }
            mMarkerEnd.setExtraInfo(vBundle);
        } else {
            mMarkerEnd.setPosition(pLatLng);
        }
        // The anchor is centred so rotation turns the icon about its middle.
        mMarkerEnd.mMarker.setAnchor(0.5f, 0.5f);
        mMarkerEnd.setRotation(pAngle);
        // Only when the projection is available can the point be converted to screen pixels.
        if (mMap.getProjection().mProjection != null) {
            android.graphics.Point vPoint = mMap.getProjection().toScreenLocation(pLatLng);
            if (isOutScreen(vPoint)) {
                mMap.animateCamera(new MyCameraUpdate().newLatLng(pLatLng));
            }
        }
    }

    public void setTextOrEmpty(TextView pView, String pText) {
        if (null == pText) {
            pText = "";
        }
        pView.setText(pText);
    }

    private boolean isOutScreen(android.graphics.Point pPoint) {
        // The point is in pixels relative to the map view and counts as outside when it lies
        // beyond the view's width or height, or is negative.
        View vView = mMap.mMapView;
        return pPoint.x < 0 || pPoint.y < 0 || pPoint.x > vView.getWidth() || pPoint.y > vView.getHeight();
    }

    private void setInitMaker(@NonNull MyLatLng llA, String direction) {
        // Puts both markers at the given position, resets the car icon to the default drawable,
        // rotates it by direction (empty gives 0) and zooms two levels below the maximum.
        mCarDescriptor = new MyBitmapDescriptor(R.drawable.frame_track_car_icon);
        /**
         * 如果Marker为null,则新增Marker
         */
        if (null != mMarkerStart) {
            mMarkerStart.setIcon(mStart);
            mMarkerStart.setPosition(llA);
        } else {
            MyMarkerOptions ooA = new MyMarkerOptions().position(llA).icon(mStart);
            mMarkerStart = mMap.addMarker(ooA);
            Bundle vBundle = new Bundle();
            vBundle.putInt("marker", 0);
            mMarkerStart.setExtraInfo(vBundle);
        }

        if (null == mMarkerEnd) {
            MyMarkerOptions ooAStart = new MyMarkerOptions().position(llA).icon(mCarDescriptor);
            mMarkerEnd = mMap.addMarker(ooAStart);
            Bundle vBundle = new Bundle();
            vBundle.putInt("marker", 2);
            mMarkerEnd.setExtraInfo(vBundle);
        } else {
            mMarkerEnd.setPosition(llA);
        }

        mMarkerEnd.mMarker.setAnchor(0.5f, 0.5f);
        mMarkerEnd.setRotation(direction.equals("") ?  0 :Integer.parseInt(direction));
        MyCameraUpdate zoom = new MyCameraUpdate();
        zoom = zoom.newLatLngZoom(llA, mMap.getMaxZoomLevel() - 2);
        mMap.moveCamera(zoom);
    }

    private void refreshView(DeviceLocationEntity vDeviceLocationEntity) {
        // Any status other than "0" and "1" is shown as offline.
        if (null != vDeviceLocationEntity) {
            mLocateTV.setText(vDeviceLocationEntity.getGpsTime());
            mUpdateTV.setText(vDeviceLocationEntity.getHbTime());
            switch (vDeviceLocationEntity.getStatus()) {
                case "0":
                    mStatusTV.setText("离线");
                    mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_565656));
                    break;
                case "1":
                    mStatusTV.setText("在线");
                    mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_29b473));
                    break;
                default:
                    mStatusTV.setText("离线");
                    mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_565656));
                    break;
            }
            // An address lookup is made only for a known, non-zero position. If no answer arrives
            // within GET_ADDRESS_DELAYED (10 seconds), a fallback text is shown.
            if (vDeviceLocationEntity.getMyLatLng() != null) {
                setTextOrEmpty(mLocateTV, vDeviceLocationEntity.getGpsTime());
                setTextOrEmpty(mUpdateTV, vDeviceLocationEntity.getHbTime());
                // The address is looked up with converted coordinates; the reply goes to
                // onGetAddress.
                Map.getAddress(this,vDeviceLocationEntity.getMyLatLng().gpsConversion(vDeviceLocationEntity.getMyLatLng()),this);
                mHandler.sendEmptyMessageDelayed(ADDRESS_NO_RESPOND, GET_ADDRESS_DELAYED);
            } else {
                mAddrTV.setText("未知位置信息！");
                mAddrTV.setVisibility(View.VISIBLE);
            }
        }
    }

    //加载全景图
    public void showPanorama(double lon, double lat) {
        // Longitude comes first, as the panorama view takes it.
        mPanoramaView.setPanorama(lon, lat);
    }

    @Override
    public void openPanorama() {
        // The lookup is a network request: it runs off the main thread, and its answer is shown
        // on it unless the screen has closed meanwhile.
        new Thread(() -> {
            boolean vHave = isHavePanorama(mMyLatLng);
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (vHave) {
                    showPanorama(mMyLatLng.longitude, mMyLatLng.latitude);
                    getViewShowAnimation(true);
                    mPanoramaView.setVisibility(View.VISIBLE);
                    rePaddingMapControlView(true);
                    mIsShowPanoramaing = true;
                    Log.e("lzx", "***********openPanorama*****************");
                } else {
                    showToast("该位置没有全景图像!");
                    mapControlView.getPanoramaControl().setChecked(false);//该位置没有全景图，把开关关闭
                }
            });
        }).start();
    }

    @Override
    public void closePanorama() {
        getViewShowAnimation(false);
        mPanoramaView.setVisibility(View.GONE);
        rePaddingMapControlView(false);
        mIsShowPanoramaing = false;
    }

    public boolean isHavePanorama(@NonNull MyLatLng pMyLatlng) {
        // A blocking request; an error code of 0 means a panorama exists at that point.
        BaiduPanoData vBaiduPanoData = mPanoramaRequest.getPanoramaInfoByLatLon(pMyLatlng.longitude, pMyLatlng.latitude);
        return vBaiduPanoData.getErrorCode() == 0;
    }

    private void getViewShowAnimation(boolean isresh) {
        // Showing scales the view vertically from 0 to 1 from its top edge; hiding scales it from
        // 1 to 0 towards its bottom edge, over 200 ms, keeping the end state.
        if (isresh) {
            mShowAction = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            mShowAction = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        }
        mShowAction.setFillAfter(true);
        mShowAction.setDuration(200);
        mPanoramaView.setAnimation(mShowAction);
    }

    /**
     * 10 dp, converted once through the application context when the activity is constructed.
     */
    private final int DEFAULTPADDING = Functions.dip2px(T.app(),10);
    private void rePaddingMapControlView(boolean isPanoramaShow) {
        // With the panorama shown, the top padding equals its height, one third of the screen
        // below the navigation bar; for example (1920 - 160) / 3 = 586 px. The bottom padding is
        // 60 dp in both cases.
        int screenHeight = Functions.getScreenHeight(this);
        int paddingBottom = Functions.dip2px(this, 60);
        if (isPanoramaShow) {
            int paddingTop = (screenHeight - mNavigationView.getNavigationViewHeight()) / 3;//全景图高度
            mapControlView.setPadding(DEFAULTPADDING, paddingTop, DEFAULTPADDING, paddingBottom);
        } else {
            mapControlView.setPadding(DEFAULTPADDING, DEFAULTPADDING, DEFAULTPADDING, paddingBottom);
        }
    }

    private String addSecTime(String pTime, int pIncrement) {
        // Adds pIncrement seconds to a "yyyy-MM-dd HH:mm:ss" time and returns it in the same
        // format.
        long vTemp = DateToStringUtils.dateStr2Long(pTime);
        return DateToStringUtils.longToDateFormat(vTemp + pIncrement * 1000, "yyyy-MM-dd HH:mm:ss");
    }

    //底部弹出面板 的回调
    @Override
    public void onSilideBottomPanel(boolean isPanelShow) {
        // With the panorama hidden, the map controls' bottom padding follows the panel: its
        // content height when open, its own height when closed.
        if (!mIsShowPanoramaing) {//当全景图没有打开时
            if (isPanelShow) {
                mapControlView.setPadding(DEFAULTPADDING, DEFAULTPADDING, DEFAULTPADDING, mSlideBottomPanel.getSlideBottomContentViewHeight() + DEFAULTPADDING);
            } else {
                mapControlView.setPadding(DEFAULTPADDING, DEFAULTPADDING, DEFAULTPADDING, mSlideBottomPanel.getPanelHeight() + DEFAULTPADDING);
            }
        }
    }

    @Override
    protected void onResume() {
        // The panorama and map views are told about the lifecycle change so they can resume and
        // pause with the activity.
        isPause = false;
        mPanoramaView.onResume();
        mMap.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        isPause = true;
        mPanoramaView.onPause();
        mMap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // cancelTrack runs before the map is destroyed because it clears the map. The preference
        // write after it uses mIsShowPanoramaing, so that value is the one finally stored.
        cancelTrack();
        mHandler.removeCallbacksAndMessages(null);
        mMap.onDestroy();
        mSharedPre.setShowpanorama(mIsShowPanoramaing);
        super.onDestroy();
    }

    @Override
    public void onGetAddress(String pAddress) {
        // A reply cancels the timeout; an empty address shows the unknown-location text.
        mHandler.removeMessages(ADDRESS_NO_RESPOND);
        pAddress = pAddress.isEmpty() ? "未知位置信息！" : pAddress;
        mAddrTV.setText(pAddress);
    }

    @Override
    public void onSlidBottomPanelTitleShow(int titleHeight) {
        Log.e("lzx", " ***********************onSlidBottomPanelTitleShow****************** ");
        int screenHeight = Functions.getScreenHeight(this);
        int panoramaViewHeight = (screenHeight - mNavigationView.getNavigationViewHeight()) / 3;
        if (mIsShowPanoramaing) {//如果单独点击面板title显示时，全景图上的地图控制区域仍然显示
            mapControlView.setPadding(DEFAULTPADDING, panoramaViewHeight, DEFAULTPADDING, DEFAULTPADDING + titleHeight);
        } else {
            mapControlView.setPadding(DEFAULTPADDING, DEFAULTPADDING, DEFAULTPADDING, DEFAULTPADDING+ titleHeight);
        }
    }

    @Override
    public void onSlidBottomPanelTitleHide() {

    }

    private String getPngName(String pIcon) {
        // Builds ICON_HOST + "new_" + icon + "_online" + "_3.png", or "_2.png" when the screen is
        // 720 px wide or less; for example icon "car" on a 1080 px screen gives ICON_HOST +
        // "new_car_online_3.png".
        StringBuffer vUrl = new StringBuffer(Global.ICON_HOST);
        vUrl.append("new_").append(pIcon).append("_").append("online");
        if (Global.mScreenWidth > 720) {
            vUrl.append("_3.png");
        } else {
            vUrl.append("_2.png");
        }
        return vUrl.toString();
    }
}
