/*
 * Shows one tracked device on a map and follows it live: it fetches the device's latest fix, draws
 * a start marker and a car marker there, then keeps asking the server for points recorded after
 * the last known time. Each batch of points is filled in with intermediate positions and the car
 * marker is moved across them step by step on a Handler, drawing a temporary segment line that is
 * folded into one lasting polyline when the batch ends. Polling, animation and retries all go
 * through two Handlers; mTracks, mPoints, mTempPoints, the markers and the polylines are the
 * shared state they update. A panorama view for the device position can be toggled, and its shown
 * state is saved in shared preferences. The bottom panel shows name, speed, status, times and a
 * reverse-geocoded address.
 */
package com.fennovel.smarthome.mapui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * Acts as its own listener for map readiness, address lookups, the panorama toggle and the sliding
 * bottom panel, so every callback lands on this instance and works on its fields directly.
 */
public class MapTrackActivity extends DynamicResActivity implements OnMapReadyCallback, SlideBottomPanel.OnSilideBottomPanelListener, MapControlView.PanoramaCallback, OnGetAddressCallback, SlideBottomPanel.OnSlideBottomPanelTitleListener {
    /**
     * Message code sent with a 10 s delay after an address lookup; if it is still queued when it
     * fires, the address text is replaced by a "not found" message.
     */
    private static final int ADDRESS_NO_RESPOND = 100;
    /**
     * Step size handed to MoveSpeed.calcContinuityPoint when filling in positions between two
     * track points; it is in the same units as the converted coordinates.
     */
    private static final double DISTANCE = 0.00001;
    /**
     * Delay in milliseconds before the last-location request is retried after a failed or
     * non-zero-code response.
     */
    public static final int TRACK_DELAYED = 5 * 1000;
    public static final int GET_ADDRESS_DELAYED = 10 * 1000;
    /**
     * Both the polling interval for new points and the upper limit, in milliseconds, on how long
     * one batch of points may take to animate.
     */
    public static final long TRACE_TIME = 10 * 1000;
    private Map mMap;
    private TextView mNameTV, mSpeedTV, mStatusTV, mLocatitleTV, mLocateTV, mUpdateTitleTV, mUpdateTV, mAddrTitleTV, mAddrTV;

    private NavigationView mNavigationView;
    private MapControlView mapControlView;
    private PanoramaView mPanoramaView;

    /**
     * Points of the batch being animated or last animated; its last element supplies the start
     * time of the next poll.
     */
    List<TrackEntity> mTracks = new ArrayList<>();
    /**
     * Every converted point drawn so far, across all batches; it backs the lasting track polyline
     * mMyPolylineTrack.
     */
    List<MyLatLng> mPoints = new ArrayList<>();
    /**
     * Points reached in the current animation only; it backs mSegmentLineTrack and is cleared when
     * each batch finishes.
     */
    List<MyLatLng> mTempPoints = new ArrayList<>();
    private String mImei = "";
    private String mIcon = "";
    private String mUserID = ""; // 用户

    private String mDeviceName = "";
    private String mDeviceStatus = "0";

    private SharedPre mSharedPre;
    private String mStartTime = "";
    private String mEndTime = "";

    /**
     * 跑动的小车Bitmap
     */
    private MyBitmapDescriptor mCarDescriptor;

    /**
     * 小车标识
     */
    private MyMarker mMarkerEnd;
    private MyMarker mMarkerStart;
    private Handler mMovecarHandler;
    private PanoramaRequest mPanoramaRequest;

    private DeviceLocationEntity mDeviceLocationEntity;

    /**
     * Latest device position after gpsConversion; the locate button, the panorama lookup and the
     * initial map centering all use it.
     */
    private MyLatLng mMyLatLng;
    private MyBitmapDescriptor mStart;
    /**
     * Last fix from the first location response, held so it can be put in front of the first batch
     * of points and the car moves from where it was shown; cleared once used.
     */
    private TrackEntity mStartTrack;
    private View mMapView;
    private int mTrackColor;
    private MyPolyline mMyPolylineTrack;
    /**
     * Line drawn while a batch animates; removed at the end of the batch because mMyPolylineTrack
     * takes over those points.
     */
    private MyPolyline mSegmentLineTrack;
    private boolean isPause = true;
    private boolean mIsShowPanoramaing = false;
    /**
     * Padding in pixels for 10 dp, used on every side of the map controls except where the
     * panorama or bottom panel needs more room.
     */
    private final int DEFAULTPADDING = Functions.dip2px(T.app(), 10);
    // -------------handler提示-------------
    private static final int GET_DEVICE_LOCATION = 0x68;
    private static final int GET_DEVICE_TRACKS = 0x67;

    private ImageView mUpAndDownImg;

    private static final int POSITION_ERROR_PANORAMA = 0x69;

    private LanguageUtil mLanguageUtil;
    /**
     * Main-thread Handler that runs the polling loop and timeouts: each what code maps to one
     * action, and the removeMessages calls in the first two cases drop duplicates of that code
     * queued while this one waited, so only one fetch of each kind is pending.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DEVICE_TRACKS:
                    removeMessages(GET_DEVICE_TRACKS);
                    getTracks();
                    break;
                case ADDRESS_NO_RESPOND:
                    mAddrTV.setText("未获取到位置信息");
                    break;
                case GET_DEVICE_LOCATION:
                    removeMessages(GET_DEVICE_LOCATION);
                    getLastLocation();
                    break;
                // Posted by the panorama listener when loading fails; the toggle is unchecked and
                // the view hidden, and isErroPanoramaOpen makes cancelTrack keep the panorama
                // preference on.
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
     * True after a panorama load error until a later load succeeds; cancelTrack then saves the
     * preference as shown so the failure does not turn it off.
     */
    private boolean isErroPanoramaOpen = false;
    private String mDeviceSpeed = "";
    private String equipmentStatus;
    private ScaleAnimation mShowAction;
    private SlideBottomPanel mSlideBottomPanel;
    private boolean isUpArrow = true;

    /**
     * 第一次进入这个页面就调用刷新这个后台
     * 点击事件在获取位置信息后才显示
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the map must exist before initData and initView, because
        // initListener registers the map-ready callback, and getLastLocation starts the whole
        // fetch, draw and poll chain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_track_ui);
        mLanguageUtil=LanguageUtil.getInstance();
        mSharedPre = SharedPre.getInstance(this);
        mUserID = mSharedPre.getUserID();
        mMap = new Map();
        mMapView = mMap.getMap(this, findViewById(R.id.map_view), savedInstanceState);
        initData();
        initView();
        initPanoramaView();
        getLastLocation();
        showProgressDialog("");
    }

    /**
     * Sets up panorama loading; the listener only logs except on load end, which clears the error
     * flag, and on load error, which hands off to the main Handler.
     */
    private void initPanoramaView() {
        mPanoramaRequest = PanoramaRequest.getInstance(this);
        mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
        mPanoramaView.setPanoramaViewListener(new PanoramaViewListener() {
            @Override
            public void onDescriptionLoadEnd(String s) {
                LogUtil.e("【追踪全景】 ====onDescriptionLoadEnd======》 " + s);
            }

            @Override
            public void onLoadPanoramaBegin() {
                LogUtil.e("【追踪全景】 =====onLoadPanoramaBegin=====》 ");
            }

            @Override
            public void onLoadPanoramaEnd(String s) {
                LogUtil.e("【追踪全景】 =====onLoadPanoramaEnd=====》 " + s);
                isErroPanoramaOpen = false;
            }

            @Override
            public void onLoadPanoramaError(String s) {
                LogUtil.e("【追踪全景】 =====onLoadPanoramaError=====》 " + s);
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
        // On SDK levels above 25 the panorama starts hidden and the show flag read from
        // preferences is reset to false.
        if (Build.VERSION.SDK_INT > 25) {
            mPanoramaView.setVisibility(View.GONE);
            rePaddingMapControlView(false);
            mIsShowPanoramaing = false;
        }
    }


    /**
     * Reads device fields from the launching Intent's extras, so the Intent must carry extras;
     * missing keys leave the strings null.
     */
    private void initData() {
        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mDeviceStatus = getIntent().getExtras().getString("devicestatus");
        mIcon = getIntent().getExtras().getString("icon");
        equipmentStatus = getIntent().getExtras().getString("equipment_status");
        mDeviceSpeed = getIntent().getExtras().getString("speed");
        mIsShowPanoramaing = mSharedPre.getShowpanorama();
        // The track window ends one year from now, so every point after the start time falls
        // inside it.
        Calendar vCalendar = Calendar.getInstance();
        vCalendar.add(Calendar.YEAR, 1);
        mEndTime = Functions.longToDateFormat2(vCalendar.getTimeInMillis());
    }

    private void initView() {
        mapControlView = findViewById(R.id.map_control_view);
        mPanoramaView = findViewById(R.id.panorama_view);
        mSlideBottomPanel = findViewById(R.id.slide_bottom_panel);
        mNavigationView = findViewById(R.id.navigation_view);
        mNameTV = findViewById(R.id.device_name);
        mSpeedTV = findViewById(R.id.device_speed);
        mStatusTV = findViewById(R.id.device_status);
        mLocatitleTV = findViewById(R.id.device_locate_date_title);
        mLocateTV = findViewById(R.id.device_locate_date);
        mUpdateTitleTV = findViewById(R.id.device_update_date_tetle);
        mUpdateTV = findViewById(R.id.device_update_date);
        mAddrTitleTV = findViewById(R.id.device_addr_title);
        mAddrTV = findViewById(R.id.device_addr);
        mUpAndDownImg = findViewById(R.id.map_track_arrow_down);
        // A device without a name is shown by its IMEI.
        if (mDeviceName == null || mDeviceName.isEmpty()) {
            mDeviceName = mImei;
        }
        mNameTV.setText(mDeviceName);
        mNavigationView.setTitleText("追踪");
        mLocatitleTV.setText("定位时间 : ");
        mUpdateTitleTV.setText("通讯时间 : ");
        mAddrTitleTV.setText("地址 : ");
        mSpeedTV.setText("速度 : " + mDeviceSpeed);

        initListener();
    }

    /**
     * Maps a status code to label and color: "1" stationary in red, "2" moving and "3" online in
     * green, "0" and anything else offline in grey.
     */
    private void setDeviceStatus(String pStatus) {
        switch (pStatus) {
            case "1":
                mStatusTV.setText("静止");
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_fd5757));
                break;
            case "2":
                mStatusTV.setText("运动");
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_29b473));
                break;
            case "3":
                mStatusTV.setText("在线");
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_29b473));
                break;
            case "0":
            default:
                mStatusTV.setText("离线");
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_565656));
                break;
        }
    }

    private void initListener() {
        mSlideBottomPanel.setOnSlideBottomPanelTitleListener(this);
        mSlideBottomPanel.setOnSilideBottomPanelListener(this);
        // Panorama toggle stays disabled until a valid device position arrives in lastLocation.
        mapControlView.getPanoramaControl().setEnabled(false);
        mMap.setOnMapReadyCallback(this);
        mapControlView.setPanoramaCallback(this);
        // The locate button re-centers only when a device or phone position is known; before that
        // a tap does nothing.
        mapControlView.setLocationCallback(new MapControlView.LocationCallback() {
            @Override
            public void location() {
                if (mMyLatLng != null) {
                    mMap.location(mMyLatLng);
                }
            }
        });
        // isUpArrow mirrors the panel state reported in onSilideBottomPanel, so a tap always
        // toggles the panel.
        mUpAndDownImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpArrow) {
                    mSlideBottomPanel.hidePanel();
                } else {
                    mSlideBottomPanel.displayPanel();
                }
            }
        });
    }

    @Override
    public void onMapReady() {
        // Zoom buttons are replaced by MapControlView, and the top three zoom levels are cut off.
        if (!mMap.isNull()) {
            mMap.hideZoomControls();
            mapControlView.setMap(mMap);
            mMap.setMaxAndMinZoomLevel(mMap.getMaxZoomLevel() - 3, mMap.getMinZoomLevel());
        }
        // The panel title only appears after the map loads, and never for devices whose equipment
        // status is "0".
        mMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (!"0".equals(equipmentStatus)) {
                    mSlideBottomPanel.showPanelTitle();
                }
            }
        });
        // If the device position is not known yet, the phone's own position is used once to center
        // the map; the null check in the callback keeps a device fix that came in meanwhile from
        // being overwritten.
        if (mMyLatLng != null) {
            mMap.location(mMyLatLng);
        } else {
            new MyLocation(this, new OnLocationListener() {
                @Override
                public void onLocationResult(MyLatLng pMyLatLng, String s) {
                    if (mMyLatLng == null) {
                        mMyLatLng = pMyLatLng;
                        mMap.location(mMyLatLng);
                    }
                }
            }).onLocation();
        }
        // Color and start icon are created here, so drawing markers or lines before the map is
        // ready would use unset values.
        mTrackColor = getResources().getColor(R.color.frame_common_mark_my_text);
        mStart = new MyBitmapDescriptor(R.drawable.frame_start_point_icon);
    }

    /**
     * Asks for the device's latest state by calling getDeviceTracks with empty start and end
     * times; the answer arrives in lastLocation, the handler with the same tag.
     */
    @Request(tag = "getLastLocation")
    public void getLastLocation() {
        Api.getInstance().getDeviceTracks(mImei, "", "");
    }

    /**
     * Handles the latest device state: a valid fix sets up markers, panorama and panel and starts
     * polling; a transport failure or non-zero code retries after TRACK_DELAYED; an empty result
     * stops tracking.
     */
    @Response(tag = "getLastLocation")
    public void lastLocation(EventBusModel<PackageModel<DeviceLocationEntity>> pBusModel) {
        closeProgressDialog();
        // status 1 means the request went through; code 0 means the server accepted it.
        if (pBusModel.status == 1) {
            if (pBusModel.getModel().code == 0) {
                DeviceLocationEntity vDeviceLocationEntity = pBusModel.getModel().getResult();
                if (vDeviceLocationEntity != null) {
                    MyLatLng latLng = new MyLatLng(vDeviceLocationEntity.getLat(), vDeviceLocationEntity.getLng());
                    // A fix of exactly 0,0 counts as no position: the map centers on the phone at
                    // zoom 20 and mDeviceLocationEntity is not set here, so unless it was set
                    // earlier getTracks will return at once.
                    if (latLng.latitude == 0 && latLng.longitude == 0) {
                        mMap.location(Global.mMyLocation, 20);
                        showToast("未获取到设备位置信息!");
                    } else {
                        // Server coordinates go through gpsConversion before display; mStartTrack
                        // keeps the raw values because addPoints converts track points itself.
                        latLng = latLng.gpsConversion(latLng);
                        mMyLatLng = latLng;
                        mMap.location(latLng, 20);
                        mStartTrack = new TrackEntity();
                        mStartTrack.setLat(vDeviceLocationEntity.getLat() + "");
                        mStartTrack.setLng(vDeviceLocationEntity.getLng() + "");
                        // An empty direction counts as 0 degrees; an empty or null gpsSpeed counts
                        // as 0.
                        mStartTrack.direction = Integer.parseInt((vDeviceLocationEntity.getDirection().equals("") ? "0" : vDeviceLocationEntity.getDirection()));
                        String vGpsSpeed = (vDeviceLocationEntity.gpsSpeed == null || vDeviceLocationEntity.gpsSpeed.equals("") ? "0" : vDeviceLocationEntity.gpsSpeed);
                        mStartTrack.setGpsSpeed(Double.parseDouble(vGpsSpeed));
                        mStartTrack.setGpsTime(vDeviceLocationEntity.getGpsTime());
                        // The panorama toggle becomes usable only now that a real position exists.
                        mapControlView.getPanoramaControl().setEnabled(true);
                        showPanorama(mMyLatLng.longitude, mMyLatLng.latitude);
                        mDeviceLocationEntity = vDeviceLocationEntity;
                        // A bundled icon is used first so the car marker can be created at once;
                        // makeCarDescriptor later swaps in the downloaded device icon.
                        mCarDescriptor = new MyBitmapDescriptor(R.drawable.frame_track_other_icon);
                        // setInitMaker has to run before makeCarDescriptor so mMarkerEnd exists
                        // when the image callback calls setIcon on it.
                        setInitMaker(mMyLatLng, vDeviceLocationEntity.getDirection());
                        makeCarDescriptor();
                        refreshView(vDeviceLocationEntity);
                    }
                    // Polling starts after any successful response with a result, including the
                    // 0,0 case.
                    mHandler.sendEmptyMessage(GET_DEVICE_TRACKS);
                    mapControlView.getPanoramaControl().setChecked(mIsShowPanoramaing);
                } else {
                    // No result at all means nothing to track: map and state are cleared.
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

    /**
     * Downloads the device icon at 200 x 200 and, once ready, wraps it in an ImageView to build
     * the marker icon and applies it to the car marker.
     */
    private void makeCarDescriptor() {
        Glide.with(this).load(getPngName(mIcon)).asBitmap().into(new SimpleTarget<Bitmap>(200, 200) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                ImageView imageView = new ImageView(MapTrackActivity.this);
                imageView.setImageBitmap(bitmap);
                mCarDescriptor = new MyBitmapDescriptor(imageView);
                mMarkerEnd.setIcon(mCarDescriptor);
            }
        });
    }

    /**
     * Requests points recorded after the last known time; the answer arrives in listTracks, the
     * handler with the same tag.
     */
    @Request(tag = "getTracks")
    private void getTracks() {
        // Without a device entity or fix time there is no start time, so no request is made and
        // polling stops until something posts GET_DEVICE_TRACKS again.
        if (mDeviceLocationEntity == null || mDeviceLocationEntity.getGpsTime() == null) {
            return;
        }
        // Start time is the time of the newest point drawn, or for the first poll one second after
        // the last fix, e.g. a fix at 12:00:00 asks from 12:00:01.
        mStartTime = mTracks.size() > 0 ? mTracks.get(mTracks.size() - 1).getGpsTime() : addSecTime(mDeviceLocationEntity.getGpsTime(), 1);
        Api.getInstance().getDeviceTracks(mImei, mStartTime, mEndTime);
    }

    /**
     * Every path that does not hand a batch to drawDeviceTrack posts another poll after
     * TRACE_TIME, so polling never stops on an empty or failed response.
     */
    @Response(tag = "getTracks")
    public void listTracks(EventBusModel<PackageModel<DeviceLocationEntity>> pBusModel) {
        if (pBusModel.status == 1) {
            if (pBusModel.getModel().code == 0) {
                DeviceLocationEntity vDeviceLocationEntity = pBusModel.getModel().getResult();
                // A null result still counts as "nothing new" and schedules another poll.
                if (vDeviceLocationEntity == null) {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
                } else {
                    mDeviceLocationEntity = vDeviceLocationEntity;
                    refreshView(mDeviceLocationEntity);
                    MyLatLng vLatLng = mDeviceLocationEntity.getMyLatLng();
                    // mMyLatLng follows the newest position so the locate button and the panorama
                    // use it.
                    if (vLatLng != null) mMyLatLng = vLatLng.gpsConversion(vLatLng);
                    // When no points came back the speed label is set from speedType alone: "0"
                    // shows 0 km/h, other values show the "none" text.
                    if (vDeviceLocationEntity.getSpeedType() != null && !vDeviceLocationEntity.getSpeedType().isEmpty()&&(vDeviceLocationEntity.getGpsPoint() == null || vDeviceLocationEntity.getGpsPoint().size()<=0)) {
                        if (vDeviceLocationEntity.getSpeedType().equals("0")) {
                            mSpeedTV.setText("速度 : " + 0 + "km/h");
                        } else {
                            mSpeedTV.setText("无");
                        }
                    }
                    if (vDeviceLocationEntity.gpsPoint != null && vDeviceLocationEntity.gpsPoint.size() > 0) {
                        List<TrackEntity> vTracks = vDeviceLocationEntity.gpsPoint;
                        // Only the first batch after the initial fix gets mStartTrack in front,
                        // taking the speed type of the batch's first point; setting it to null
                        // makes this happen once.
                        if (vTracks.size() > 0 && mStartTrack != null) {
                            mStartTrack.setSpeedType(vTracks.get(0).getSpeedType());
                            vTracks.add(0, mStartTrack);
                            mStartTrack = null;
                        }
                        drawDeviceTrack(vTracks);
                    } else {
                        sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
                    }
                }
            } else {
                sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
            }
        } else {
            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
        }
    }

    /**
     * Stops tracking: clears map overlays, pending polls and animation steps, forgets markers,
     * lines and points, resets the start time, and saves the panorama preference.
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
        // After a panorama error the preference is saved as shown so the error does not switch it
        // off.
        if (isErroPanoramaOpen) {
            mSharedPre.setShowpanorama(true);
        } else {
            mSharedPre.setShowpanorama(mIsShowPanoramaing);
        }
        mapControlView.getPanoramaControl().setChecked(false);
    }

    /**
     * Checks a new batch against what has been drawn, works out how long its animation may take,
     * merges it into mTracks, records its points and starts the car moving; rejected or empty
     * batches only schedule the next poll.
     */
    private void drawDeviceTrack(List<TrackEntity> pTracks) {
        if (pTracks != null && pTracks.size() > 0) {
            int vtime;
            if (mTracks.size() > 0) {
                // A batch whose newest point is older than the first drawn point is stale and is
                // skipped.
                if ((DateToStringUtils.dateStr2Long(mTracks.get(0).getGpsTime()) > DateToStringUtils.dateStr2Long(pTracks.get(pTracks.size() - 1).getGpsTime()))) {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
                    return;
                } else if ((mTracks.get(mTracks.size() - 1).getLat() == pTracks.get(pTracks.size() - 1).getLat()) && (mTracks.get(mTracks.size() - 1).getLng() == pTracks.get(pTracks.size() - 1).getLng())) {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
                    return;
                } else
                    vtime = (int) (DateToStringUtils.dateStr2Long(pTracks.get(pTracks.size() - 1).getGpsTime()) - DateToStringUtils.dateStr2Long(mTracks.get(mTracks.size() - 1).getGpsTime()));
            } else {
                // First batch: duration is measured from mStartTime, the last fix time plus one
                // second.
                vtime = (int) (DateToStringUtils.dateStr2Long(pTracks.get(pTracks.size() - 1).getGpsTime()) - DateToStringUtils.dateStr2Long(mStartTime));
            }
            // Animation time is the real time span of the batch in milliseconds, capped at
            // TRACE_TIME; e.g. a 4 s gap animates in 4000 ms, a 25 s gap in 10000 ms.
            if (vtime > TRACE_TIME) {
                vtime = (int) TRACE_TIME;
            }
            // A single new point is animated from the previous last point, which is put in front,
            // so there is always at least one segment; this also inserts into pTracks, since both
            // names then hold the same list.
            if (pTracks.size() < 2 && mTracks.size() > 0) {
                TrackEntity vLast = mTracks.get(mTracks.size() - 1);
                mTracks = pTracks;
                mTracks.add(0, vLast);
            } else {
                mTracks = pTracks;
            }
            // The list indexed here is the one iterated, because mTracks was just set to pTracks;
            // every point goes into mPoints for the lasting polyline.
            for (int i = 0; i < mTracks.size(); i++) {
                TrackEntity vTrack = pTracks.get(i);
                MyLatLng myLatLng = new MyLatLng(vTrack.getLat(), vTrack.getLng());
                mPoints.add(myLatLng.gpsConversion(myLatLng));
            }
            LogUtil.e("lun", "=========轨迹跑完所需时间=========: " + vtime);
            List<MyLatLng> points = addPoints(mTracks);
            // The animation works on a copy, so later reassignments of mTracks do not change the
            // list being played.
            List<TrackEntity> vTracks = new ArrayList<>();
            vTracks.addAll(mTracks);
            moverCar(points, vTracks, vtime);
            MyLatLng vLatlng = new MyLatLng(mDeviceLocationEntity.getLat(), mDeviceLocationEntity.getLng());
            vLatlng = vLatlng.gpsConversion(vLatlng);
            showPanorama(vLatlng.longitude, vLatlng.latitude);
        } else {
            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, TRACE_TIME);
        }
    }

    /**
     * Builds the animation path: the positions between each pair of consecutive tracks come from
     * MoveSpeed with the pair's index, which the animation reads back through getTrackIndex to
     * find the matching track; the last track is added alone with its own index.
     */
    private List<MyLatLng> addPoints(List<TrackEntity> pTracks) {
        List<MyLatLng> vChildPoints = new ArrayList<>();
        for (int i = 0; i < pTracks.size() - 1; i++) {
            TrackEntity vTrack = pTracks.get(i);
            TrackEntity vTrack2 = pTracks.get(i + 1);
            MyLatLng start = new MyLatLng(vTrack.getLat(), vTrack.getLng());
            start = start.gpsConversion(start);
            MyLatLng end = new MyLatLng(vTrack2.getLat(), vTrack2.getLng());
            end = end.gpsConversion(end);
            vChildPoints.addAll(MoveSpeed.calcContinuityPoint(start, end, DISTANCE, i));
        }
        // pTracks must not be empty here, otherwise this index is -1; drawDeviceTrack only calls
        // with at least one track.
        TrackEntity vTrack = pTracks.get(pTracks.size() - 1);
        MyLatLng vLatLng1 = vTrack.myLatLng();
        vChildPoints.add(vLatLng1.gpsConversion(vLatLng1).setTrackIndex(pTracks.size() - 1));
        return vChildPoints;
    }

    /**
     * @param points     点集合
     * @param vTracks
     * @param vTime
     */
    @SuppressLint("HandlerLeak")
    private void moverCar(final List<MyLatLng> points, List<TrackEntity> vTracks, int vTime) {
        // Plays one batch: message arg1 is the index of the next path point; each step moves the
        // car and schedules the next one after vTime / points.size() ms, e.g. 4000 ms over 200
        // points is 20 ms. Integer division gives 0 ms when there are more points than
        // milliseconds. When the index passes the end, the segment line is merged into the lasting
        // polyline and the next poll is scheduled; pending polls are dropped first so they do not
        // overlap the animation.
        mSegmentLineTrack = null;
        mHandler.removeMessages(GET_DEVICE_TRACKS);
        mMovecarHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int i = msg.arg1;
                if (i >= points.size()) {
                    if (mSegmentLineTrack != null) {
                        mSegmentLineTrack.remove();
                    }
                    mTempPoints.clear();
                    if (mPoints.size() > 1) {
                        if (mMyPolylineTrack == null) {
                            MyPolylineOptions ooPolyline = new MyPolylineOptions().width(8).color(mTrackColor).addAll(mPoints);
                            mMyPolylineTrack = mMap.addPolyline(ooPolyline);
                        } else {
                            mMyPolylineTrack.setPoints(mPoints);
                        }
                    }
                    mHandler.sendEmptyMessageDelayed(GET_DEVICE_TRACKS, TRACE_TIME);
                } else {
                    double vSeepd;
                    // Speed is 0 when the device status is "0"; at a track with speed 0 followed
                    // by one that is moving, the next track's speed is shown so the car does not
                    // read 0 while it moves.
                    if ("0".equalsIgnoreCase(mDeviceLocationEntity.getStatus())) {
                        vSeepd = 0;
                    } else if (points.get(i).getTrackIndex() < vTracks.size() - 1) {
                        if (vTracks.get(points.get(i).getTrackIndex()).getGpsSpeed() == 0 && vTracks.get(points.get(i).getTrackIndex() + 1).getGpsSpeed() != 0) {
                            vSeepd = vTracks.get(points.get(i).getTrackIndex() + 1).getGpsSpeed();
                        } else {
                            vSeepd = vTracks.get(points.get(i).getTrackIndex()).getGpsSpeed();
                        }
                    } else {
                        vSeepd = vTracks.get(points.get(i).getTrackIndex()).getGpsSpeed();
                    }
                    updateTrack(vTracks.get(points.get(i).getTrackIndex()).getSpeedType(), points.get(i), vTracks.get(points.get(i).getTrackIndex()).getDirection(), vTracks.get(points.get(i).getTrackIndex()).getGpsTime(), vSeepd);
                    Message msg1 = Message.obtain();
                    msg1.what = 0;
                    msg1.arg1 = i + 1;
                    sendMessageDelayed(msg1, vTime / points.size());
                }
            }
        };
        // 设置消息
        Message msg1 = new Message();
        msg1.what = 0;
        msg1.arg1 = 0;
        // 开始动画
        mMovecarHandler.sendMessage(msg1);
    }

    /**
     * @param pLatLng
     * @param pAngle
     * @param pTime   时间
     */
    public void updateTrack(String speedType, MyLatLng pLatLng, int pAngle, String pTime, double pSpeed) {
        // Moves the car to one animation point: makes the start marker if missing, extends the
        // segment line, writes fix time and speed into the panel, places and rotates the car
        // marker, and pans the camera if the point has left the screen.
        if (mMarkerStart == null) {
            MyMarkerOptions ooA = new MyMarkerOptions().position(pLatLng).icon(mStart);
            mMarkerStart = mMap.addMarker(ooA);
        }
        // The segment line needs two points, so it is created on the second step of a batch and
        // updated after that.
        mTempPoints.add(pLatLng);
        if (mTempPoints.size() > 1) {
            if (mSegmentLineTrack == null) {
                MyPolylineOptions ooPolyline = new MyPolylineOptions().width(8).color(mTrackColor).addAll(mTempPoints);
                mSegmentLineTrack = mMap.addPolyline(ooPolyline);
            } else {
                mSegmentLineTrack.setPoints(mTempPoints);
            }
        }
        setTextOrEmpty(mLocateTV, pTime);
        String vSpeedStr;
        // A speed type other than "0" shows a label ("1" and unknown codes normal, "2" faster, "3"
        // none); "0" shows the numeric speed unless the device status is "0" or "1" or the speed
        // is negative; an empty type shows none.
        if (speedType != null && !speedType.isEmpty()) {
            if (!speedType.equals("0")) {
                switch (speedType) {
                    case "1":
                        vSpeedStr = mLanguageUtil.getString("common_normal");
                        break;
                    case "2":
                        vSpeedStr = mLanguageUtil.getString("common_faster");
                        break;
                    case "3":
                        vSpeedStr = mLanguageUtil.getString("common_no");
                        break;
                    default:
                        vSpeedStr = mLanguageUtil.getString("common_normal");
                        break;
                }
            } else if ("0".equals(mDeviceStatus) || "1".equals(mDeviceStatus) || pSpeed < 0) {
                vSpeedStr = "0km/h";
            } else {
                vSpeedStr = pSpeed + "km/h";
            }
        } else {
            vSpeedStr = mLanguageUtil.getString("common_no");
        }
        // mStartTime is empty only after cancelTrack, so the speed text is not written once
        // tracking has been cancelled.
        if (!mStartTime.isEmpty()) {
            setTextOrEmpty(mSpeedTV, "速度：" + vSpeedStr);
        }
        if (mMarkerEnd == null) {
            MyMarkerOptions ooAStart = new MyMarkerOptions().position(pLatLng).icon(mCarDescriptor);
            mMarkerEnd = mMap.addMarker(ooAStart);
            Bundle vBundle = new Bundle();
            vBundle.putInt("marker", 2);
            // addMarker may return null here; the step then ends before the anchor, rotation and
            // camera updates.
            if (mMarkerEnd == null) return;
            mMarkerEnd.setExtraInfo(vBundle);
        } else {
            mMarkerEnd.setPosition(pLatLng);
        }
        // Centered anchor so rotating the car by its direction turns it around its middle.
        mMarkerEnd.mMarker.setAnchor(0.5f, 0.5f);
        mMarkerEnd.setRotation(pAngle);
        if (mMap.getProjection().mProjection != null) {
            Point vPoint = mMap.getProjection().toScreenLocation(pLatLng);
            if (isOutScreen(vPoint)) {
                mMap.animateCamera(new MyCameraUpdate().newLatLng(pLatLng));
            }
        }
    }

    /**
     * A null text shows as blank instead of being passed to setText.
     */
    public void setTextOrEmpty(TextView pView, String pText) {
        pView.setText(pText == null ? "" : pText);
    }

    /**
     * A point counts as off screen when it lies outside the map view's bounds in pixels.
     */
    private boolean isOutScreen(Point pPoint) {
        View vView = mMap.mMapView;
        return pPoint.x < 0 || pPoint.y < 0 || pPoint.x > vView.getWidth() || pPoint.y > vView.getHeight();
    }

    /**
     * 重新padding地图控件位置
     *
     * @param isPanoramaShow
     */
    private void rePaddingMapControlView(boolean isPanoramaShow) {
        // With the panorama shown, the controls are pushed below the top third of the area under
        // the navigation bar, e.g. a 1920 px screen with a 150 px bar gives 590 px top padding;
        // the bottom keeps 60 dp for the panel.
        int screenHeight = Functions.getScreenHeight(this);
        int paddingBottom = Functions.dip2px(this, 60);
        if (isPanoramaShow) {
            int paddingTop = (screenHeight - mNavigationView.getNavigationViewHeight()) / 3;
            mapControlView.setPadding(DEFAULTPADDING, paddingTop, DEFAULTPADDING, paddingBottom);
        } else {
            mapControlView.setPadding(DEFAULTPADDING, DEFAULTPADDING, DEFAULTPADDING, paddingBottom);
        }
    }

    /**
     * Places or moves both markers to the first fix, tags them with marker 0 and 2 in their extra
     * info, rotates the car by the direction (empty means 0) and zooms two levels under the
     * reduced maximum.
     */
    private void setInitMaker(MyLatLng llA, String direction) {
        if (mMarkerStart != null) {
            mMarkerStart.setIcon(mStart);
            mMarkerStart.setPosition(llA);
        } else {
            MyMarkerOptions ooA = new MyMarkerOptions().position(llA).icon(mStart);
            mMarkerStart = mMap.addMarker(ooA);
            Bundle vBundle = new Bundle();
            vBundle.putInt("marker", 0);
            mMarkerStart.setExtraInfo(vBundle);
        }

        if (mMarkerEnd == null) {
            MyMarkerOptions ooAStart = new MyMarkerOptions().position(llA).icon(mCarDescriptor);
            mMarkerEnd = mMap.addMarker(ooAStart);
            Bundle vBundle = new Bundle();
            vBundle.putInt("marker", 2);
            mMarkerEnd.setExtraInfo(vBundle);
        } else {
            mMarkerEnd.setPosition(llA);
        }
        mMarkerEnd.mMarker.setAnchor(0.5f, 0.5f);
        mMarkerEnd.setRotation(direction.equals("") ? 0 : Integer.parseInt(direction));
        MyCameraUpdate zoom = new MyCameraUpdate();
        zoom = zoom.newLatLngZoom(llA, mMap.getMaxZoomLevel() - 2);
        mMap.moveCamera(zoom);
    }

    /**
     * Fills the panel from a device entity: times, status with idle time for offline and
     * stationary, and the address, which is looked up asynchronously with a 10 s fallback message.
     */
    private void refreshView(DeviceLocationEntity vDeviceLocationEntity) {
        if (vDeviceLocationEntity == null) return;
        mLocateTV.setText(vDeviceLocationEntity.getGpsTime());
        mUpdateTV.setText(vDeviceLocationEntity.getHbTime());
        switch (vDeviceLocationEntity.getStatus()) {
            case "0":
                String idelTiem = vDeviceLocationEntity.getIdelTiem();
                mStatusTV.setText("离线" + idelTiem);
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_565656));
                break;
            case "1":
                String idelTiem1 = vDeviceLocationEntity.getIdelTiem();
                mStatusTV.setText("静止" + idelTiem1);
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_fd5757));
                break;
            case "2":
                mStatusTV.setText("运动");
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_29b473));
                break;
            case "3":
                mStatusTV.setText("在线");
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_29b473));
                break;
            default:
                mStatusTV.setText("离线");
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.frame_color_565656));
                break;
        }
        // A zero or missing latitude or longitude counts as unknown, and no address lookup is made.
        if (vDeviceLocationEntity.getMyLatLng() == null) {
            mAddrTV.setText("未知位置信息！");
            mAddrTV.setVisibility(View.VISIBLE);
        } else {
            setTextOrEmpty(mLocateTV, vDeviceLocationEntity.getGpsTime());
            setTextOrEmpty(mUpdateTV, vDeviceLocationEntity.getHbTime());
            // The lookup uses converted coordinates; onGetAddress cancels the fallback when it
            // answers in time.
            Map.getAddress(this, vDeviceLocationEntity.getMyLatLng().gpsConversion(vDeviceLocationEntity.getMyLatLng()), this);
            mHandler.sendEmptyMessageDelayed(ADDRESS_NO_RESPOND, GET_ADDRESS_DELAYED);
        }
    }


    /**
     * The panorama view takes longitude first, then latitude.
     */
    public void showPanorama(double lon, double lat) {
        mPanoramaView.setPanorama(lon, lat);
    }

    /**
     * Triggered by the panorama toggle; mMyLatLng is set by then because the toggle is only
     * enabled after a valid fix.
     */
    @Override
    public void openPanorama() {
        Log.e("lmj", "打开全景");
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
                } else {
                    showToast("该位置没有全景图像!");
                    mapControlView.getPanoramaControl().setChecked(false);
                }
            });
        }).start();
    }

    /**
     * Hides the panorama with the collapse animation and gives the controls their normal padding
     * back.
     */
    @Override
    public void closePanorama() {
        getViewShowAnimation(false);
        mPanoramaView.setVisibility(View.GONE);
        rePaddingMapControlView(false);
        mIsShowPanoramaing = false;
    }

    /**
     * Blocking request for panorama data at the point; an error code of 0 means a panorama exists.
     * It must not run on the main thread, which is why openPanorama calls it from a worker.
     */
    public boolean isHavePanorama(MyLatLng pMyLatlng) {
        BaiduPanoData vBaiduPanoData = mPanoramaRequest.getPanoramaInfoByLatLon(pMyLatlng.longitude, pMyLatlng.latitude);
        return vBaiduPanoData.getErrorCode() == 0;
    }

    /**
     * Opening scales the view's height from 0 to 1 around its top edge, closing from 1 to 0 around
     * its bottom edge, over 200 ms; the width stays at full scale, and fillAfter keeps the final
     * scale.
     */
    private void getViewShowAnimation(boolean flag) {
        if (flag) {
            mShowAction = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                    1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            mShowAction = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                    1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        }
        mShowAction.setFillAfter(true);
        mShowAction.setDuration(200);
        mPanoramaView.setAnimation(mShowAction);
    }

    /**
     * Shifts a "yyyy-MM-dd HH:mm:ss" time by pIncrement seconds through milliseconds, e.g. +1
     * turns 12:00:00 into 12:00:01.
     */
    private String addSecTime(String pTime, int pIncrement) {
        long vTemp = DateToStringUtils.dateStr2Long(pTime);
        return DateToStringUtils.longToDateFormat(vTemp + pIncrement * 1000, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Keeps the arrow icon and isUpArrow in step with the panel; when no panorama is shown and the
     * device status is not "0", the controls' bottom padding follows the open content height or
     * the collapsed panel height.
     */
    @Override
    public void onSilideBottomPanel(boolean isPanelShow) {
        isUpArrow = isPanelShow;
        if (isPanelShow) {
            mUpAndDownImg.setImageDrawable(getResources().getDrawable(R.drawable.frame_map_track_arrow_dwon));
        } else {
            mUpAndDownImg.setImageDrawable(getResources().getDrawable(R.drawable.frame_map_track_arrow_up));
        }
        if (!mIsShowPanoramaing && !"0".equals(equipmentStatus)) {
            if (isPanelShow) {
                mapControlView.setPadding(DEFAULTPADDING, DEFAULTPADDING, DEFAULTPADDING, mSlideBottomPanel.getSlideBottomContentViewHeight() + DEFAULTPADDING);
            } else {
                mapControlView.setPadding(DEFAULTPADDING, DEFAULTPADDING, DEFAULTPADDING, mSlideBottomPanel.getPanelHeight() + DEFAULTPADDING);
            }
        }
    }

    /**
     * The bottom panel is hidden for equipment status "0", matching the checks that keep its title
     * hidden.
     */
    @Override
    protected void onResume() {
        isPause = false;
        mPanoramaView.onResume();
        mMap.onResume();
        if ("0".equals(equipmentStatus)) {
            mSlideBottomPanel.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        isPause = true;
        mPanoramaView.onPause();
        mMap.onPause();
        super.onPause();
    }

    /**
     * The panorama preference is saved before cancelTrack, which saves it again and, after a
     * panorama error, overrides it with true; remaining Handler messages are then dropped before
     * the map is destroyed.
     */
    @Override
    protected void onDestroy() {
        mSharedPre.setShowpanorama(mIsShowPanoramaing);
        cancelTrack();
        mHandler.removeCallbacksAndMessages(null);
        mMap.onDestroy();
        super.onDestroy();
    }

    /**
     * An empty address shows the unknown-position text; removing ADDRESS_NO_RESPOND keeps the
     * timeout from overwriting a real answer.
     */
    @Override
    public void onGetAddress(String pAddress) {
        mHandler.removeMessages(ADDRESS_NO_RESPOND);
        mAddrTV.setText(pAddress.isEmpty() ? "未知位置信息！" : pAddress);
    }


    /**
     * Nothing changes for equipment status "0"; otherwise the controls clear the panel title at
     * the bottom and, with the panorama open, its top third.
     */
    @Override
    public void onSlidBottomPanelTitleShow(int titleHeight) {
        if ("0".equals(equipmentStatus)) {
        } else {
            int panoramaViewHeight = (Functions.getScreenHeight(this) - mNavigationView.getNavigationViewHeight()) / 3;
            if (mIsShowPanoramaing) {
                mapControlView.setPadding(DEFAULTPADDING, panoramaViewHeight, DEFAULTPADDING, DEFAULTPADDING + titleHeight);
            } else {
                mapControlView.setPadding(DEFAULTPADDING, DEFAULTPADDING, DEFAULTPADDING, DEFAULTPADDING + titleHeight);
            }
        }
    }

    @Override
    public void onSlidBottomPanelTitleHide() {
    }

    /**
     * Builds the icon URL from ICON_HOST, e.g. icon "car" on a screen wider than 720 px gives
     * ICON_HOST + "new_car_online_3.png", and "_2.png" at 720 px or less.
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
