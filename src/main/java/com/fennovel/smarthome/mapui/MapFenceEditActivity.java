/*
 * Hosts a map screen for creating or editing a circular geofence around a device, with a radius
 * slider, in/out checkboxes and a place search. Intent extras choose the add or edit path.
 * onMapReady places the device marker and the map-load callback draws the first circle. From then
 * on the map's camera target is the fence centre (mSwapLatLng), and slider changes redraw the
 * circle through updateFence and zoom. In add mode, markers for fences that already exist are
 * loaded and can be tapped to copy their settings into the form. Saving sends centre, zoom level,
 * radius and status through Api, and the tagged result handlers close the screen on success.
 */
package com.fennovel.smarthome.mapui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennovel.map.LocationResult;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnSearchResultListener;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.StaticKey;
import com.fennovel.smarthome.frame.entity.EditFenceBean;
import com.fennovel.smarthome.frame.entity.FenceInfoBean;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.MapControlView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.mapui.adapter.MapSearchResultAdapter;
import com.fennovel.smarthome.mapui.utils.MapUtil;
import com.fennovel.smarthome.mapui.view.FenceView;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;
import com.lanreto.frame.router.ActivityRouter;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

public class MapFenceEditActivity extends BaseActivity implements OnSeekBarChangeListener, OnMapReadyCallback, OnMapLoadedCallback,
        OnFocusChangeListener, OnMarkerClickListener, SkinCompatSupportable {
    /**
     * Radius bounds in metres. The seek bar runs from 0 to MAX - MIN, and every radius read from
     * it is progress + MIN, so radii stay within 200..5000.
     */
    private final int MIN = 200;
    private final int MAX = 5000;
    EditText mEtContent;
    private Map mMap;
    private View mMapView;
    /**
     * Current fence centre. It is first set from the marker position, then follows the camera
     * target once the circle is drawn. It is the coordinate sent when saving.
     */
    MyLatLng mSwapLatLng; /* 中心点 */
    private MyLatLng mDeviceLatLng;
    private String mImei = "";
    private String mUserId = "";
    /**
     * Stays 0 in add mode and is set only by initFenceStatus. onMapLoaded uses 0 to tell the add
     * path from the edit path.
     */
    private int mRadius = 0;
    /**
     * Zoom level used by onMapLoaded. It defaults to 16 and is replaced by the stored scale when
     * editing.
     */
    private int mScale = 16;
    private EditText mEtSearch;
    private TextView mTvTemp;
    private ImageView mIconView;
    private MyBitmapDescriptor mDeviceDescriptor;
    private MyMarker mMarkerStart;
    private Api mApi;
    private boolean isSave = false;
    private SeekBar mFenceAdjustment;
    private ImageView mFenceSub, mFenceAdd;
    private TextView mTvRadius;
    private FenceView mFenceView;
    private Button mBtSave;
    private String mIcon;
    private int mFenceType;
    /**
     * Position from the intent. Missing extras default to 0/0, and a latitude of 0 is later
     * treated as "no position".
     */
    private MyLatLng tempLatlng = null;
    private CheckBox mFenceIn, mFenceOut;
    /**
     * Holds the last status built by getFenceStatus. It keeps that value when neither checkbox is
     * ticked.
     */
    private String fenceStatus = "";
    private EditFenceBean mFenceBean = null;
    private String mDeviceType = "";
    private String mPositionType;
    TextView mKeyWord;
    TextView mMyAddress;
    RelativeLayout mMyLocate;
    MapSearchResultAdapter mAdapter;
    ViewGroup mSearchFL;
    LinearLayout mLinearLayout;
    PullToRefreshListView mListView;
    /* 搜索listview 查询侧边栏 */
    private Animation mAnimationout;
    private Animation mAnimationIn;
    private MapControlView mMapControlView;
    /**
     * Seventeen marker drawables, turned into a descriptor list and passed to every existing-fence
     * marker.
     */
    private int[] markDrawable = {R.drawable.frame_mark_info_01, R.drawable.frame_mark_info_02, R.drawable
            .frame_mark_info_03, R.drawable.frame_mark_info_04, R.drawable.frame_mark_info_05,
            R.drawable.frame_mark_info_06, R.drawable.frame_mark_info_07, R.drawable.frame_mark_info_08,
            R.drawable.frame_mark_info_09, R.drawable.frame_mark_info_10, R.drawable.frame_mark_info_11,
            R.drawable.frame_mark_info_12, R.drawable.frame_mark_info_13, R.drawable.frame_mark_info_14,
            R.drawable.frame_mark_info_15, R.drawable.frame_mark_info_16, R.drawable.frame_mark_info_17,};
    private int currentRange = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is read before initView because initView fills the name field from
        // mFenceBean.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_activity_fence_edit);
        checkLocationPermission();
        getIntentValue();
        initView(savedInstanceState);
        // Opens the main screen by class name and closes this one. If routing throws, a toast is
        // shown and the screen stays open.
        findViewById(R.id.ib_close).setOnClickListener(v -> {
            try {
                ActivityRouter.startActivity(this, "com.fennovel.smarthome.activity.MainActivity");
                finish();
            } catch (Throwable e) {
                this.showToast("未检测到组件！");
            }
        });
        // Existing fences are fetched only when adding, so that one can be picked as a template.
        if (mFenceType == StaticKey.TYPE_ADD_FENCE) {
            getAllFenceInfo();
        }
    }

    /**
     * Copies the intent extras into fields. In edit mode it also takes the serialized fence to
     * edit; in any other mode mFenceBean stays null.
     */
    private void getIntentValue() {
        mApi = Api.getInstance();
        float longitude = getIntent().getFloatExtra("lng", 0);
        float latitude = getIntent().getFloatExtra("lat", 0);
        mImei = getIntent().getStringExtra("imei");
        mUserId = getIntent().getStringExtra("userId");
        tempLatlng = new MyLatLng(latitude, longitude);
        mFenceType = getIntent().getIntExtra("open_fence_type", -1);/* 围栏编辑类型 */
        mIcon = getIntent().getStringExtra("icon");
        mDeviceType = getIntent().getStringExtra("deviceType");/* 设备类型 */
        mPositionType = getIntent().getStringExtra("position_type");/* 设备定位还是手机定位 */
        if (mFenceType == StaticKey.TYPE_EDIT_FENCE) {
            mFenceBean = (EditFenceBean) getIntent().getSerializableExtra("action_edit_fence");
        }
    }

    /**
     * Loads the edited fence into the form. Setting progress to radius - MIN fires
     * onProgressChanged, which updates the radius label; for example, a radius of 350 gives
     * progress 150. Any status other than in/out/all unticks both boxes.
     */
    private void initFenceStatus(EditFenceBean pFenceBean) {
        mDeviceLatLng = new MyLatLng(mFenceBean.getLat(), mFenceBean.getLng());
        // After this line mRadius is the stored radius, at least MIN. That makes onMapLoaded()
        // take the branch centred on mDeviceLatLng at the stored scale.
        mRadius = Math.max((int) pFenceBean.getRadius(), MIN);
        mScale = pFenceBean.getScale();
        mFenceAdjustment.setProgress((int) pFenceBean.getRadius() - MIN);
        String vStatus = pFenceBean.getStatus();
        if ("in".equals(vStatus)) {
            mFenceIn.setChecked(true);
            mFenceOut.setChecked(false);
        } else if ("out".equals(vStatus)) {
            mFenceOut.setChecked(true);
            mFenceIn.setChecked(false);
        } else if ("all".equals(vStatus)) {
            mFenceIn.setChecked(true);
            mFenceOut.setChecked(true);
        } else {
            mFenceOut.setChecked(false);
            mFenceIn.setChecked(false);
        }
    }

    /**
     * Binds the views, creates the map view and wires every listener. The seek bar maximum is set
     * here, so progress values above are only meaningful after this call.
     */
    private void initView(Bundle pSavedInstanceState) {
        mMap = new Map();
        mMapView = mMap.getMap(this, findViewById(R.id.map_view), pSavedInstanceState);
        mMapControlView = (MapControlView) findViewById(R.id.map_control_view);
        mIconView = new ImageView(this);
        mIconView.setImageResource(R.drawable.frame_track_car_icon);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(listener);
        mEtSearch.setOnFocusChangeListener(this);
        mTvTemp = (TextView) findViewById(R.id.tv_temp_hint);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mFenceView = (FenceView) findViewById(R.id.fence_view);
        TextView tvFenceName = (TextView) findViewById(R.id.title_fence_name);
        mFenceIn = (CheckBox) findViewById(R.id.fence_in);
        mFenceOut = (CheckBox) findViewById(R.id.fence_out);
        TextView tvFenceType = (TextView) findViewById(R.id.title_fence_type);
        mFenceAdjustment = (SeekBar) findViewById(R.id.range_seek_bar);
        mFenceSub = (ImageView) findViewById(R.id.fence_sub);
        mFenceAdd = (ImageView) findViewById(R.id.fence_add);
        mTvRadius = (TextView) findViewById(R.id.tv_fence_radius);
        mBtSave = (Button) findViewById(R.id.bt_save);
        mKeyWord = (TextView) findViewById(R.id.device_fence_poi);
        mMyAddress = (TextView) findViewById(R.id.device_fence_my_addr);
        mMyLocate = (RelativeLayout) findViewById(R.id.device_fence_foot_my_locate);
        mSearchFL = (ViewGroup) findViewById(R.id.search_result);
        mLinearLayout = (LinearLayout) findViewById(R.id.search_result_background);
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        mFenceAdjustment.setOnSeekBarChangeListener(this);
        mFenceAdjustment.setMax(MAX - MIN);
        mMap.setOnMapReadyCallback(this);
        // The locate button prefers the device position when it has a non-zero latitude. Otherwise
        // it falls back to the user location, and does nothing if that is null too.
        mMapControlView.setLocationCallback(() -> {
            if (mDeviceLatLng != null && mDeviceLatLng.mLatLng != null && mDeviceLatLng.mLatLng.latitude != 0) {
                moveAnimateCamera(mDeviceLatLng);
            } else {
                if (Global.getUserLocation() != null)
                    moveAnimateCamera(Global.getUserLocation());
            }
        });
        mTvTemp.setText("请输入搜索位置");
        tvFenceName.setText("围栏名称");
        tvFenceType.setText("进出设置");
        mBtSave.setText("保存");
        mFenceIn.setText("进");
        mFenceOut.setText("出");
        if (mFenceBean == null) {
            mEtContent.setText("APP创建围栏");
        } else {
            mEtContent.setText(mFenceBean.getFenceName());
        }
        mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.frame_misc_in);
        mAnimationout = AnimationUtils.loadAnimation(this, R.anim.frame_misc_out);
        /* 监听关闭窗口的动画效果 */
        mAnimationout.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                mSearchFL.setVisibility(View.GONE);
            }
        });
        // Shrinks by 50 m, clamped at MIN. For example, 230 - 50 = 180 is below 200, so the radius
        // becomes 200 (progress 0). The redraw happens in onProgressChanged.
        mFenceSub.setOnClickListener(v -> {
            int vRadius = getFenceRadius();
            if ((vRadius - 50) < MIN) {
                vRadius = MIN;
            } else {
                vRadius -= 50;
            }
            mFenceAdjustment.setProgress(vRadius - MIN);
        });
        // Grows by 50 m, clamped at MAX. For example, 4980 + 50 = 5030 exceeds 5000, so progress
        // becomes 4800.
        mFenceAdd.setOnClickListener(v -> {
            int vRadius = getFenceRadius();
            if ((vRadius + 50) > MAX) {
                vRadius = MAX;
            } else {
                vRadius += 50;
            }
            mFenceAdjustment.setProgress(vRadius - MIN);
        });
        mMap.setOnMarkerClickListener(this);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = mEtContent.getText().toString();
                // The warning fires only when the length reaches exactly 20, such as on typing the
                // 20th character.
                if (text != null && text.length() == 20) {
                    showToast("围栏长度不能超过20个字符");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mTvRadius.setText((progress + MIN) + "m");
        if (mMap.getProjection() != null && mSwapLatLng != null) {
            float vRadius = updateFence(progress + MIN);
            zoom(vRadius);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * An empty or blank name stops the save. A type that is neither add nor edit does nothing.
     */
    public void save(View pView) {
        String fenceName = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(fenceName)) {
            showToast("请输入围栏名称!");
            return;
        } else {
            if (mFenceType == StaticKey.TYPE_ADD_FENCE) {
                createFence(fenceName);
            } else if (mFenceType == StaticKey.TYPE_EDIT_FENCE) {
                editFence(fenceName);
            }
        }
    }

    @Override
    public void onMapReady() {
        if (!mMap.isNull()) {
            mMapControlView.setMap(mMap);
            mMap.hideZoomControls();
            mMap.setOnMapLoadedCallback(this);
        }
        mDeviceDescriptor = new MyBitmapDescriptor(mIconView);
        if (mFenceType == StaticKey.TYPE_EDIT_FENCE) {
            initFenceStatus(mFenceBean);
            initOverlay(mDeviceLatLng);
        } else if (mFenceType == StaticKey.TYPE_ADD_FENCE) {
            // Add mode takes the intent position. A zero latitude, or no LatLng at all, falls back
            // to the user location, which may itself be null; initOverlay then skips the marker.
            if (tempLatlng.mLatLng != null) {
                mDeviceLatLng = new MyLatLng(tempLatlng.mLatLng.latitude, tempLatlng
                        .mLatLng.longitude);
                if (tempLatlng.mLatLng.latitude == 0) {
                    mDeviceLatLng = Global.getUserLocation();
                }
                initOverlay(mDeviceLatLng);
            } else {
                mDeviceLatLng = Global.getUserLocation();
                initOverlay(mDeviceLatLng);
            }
        }
        // The circle follows the camera only after updateFence has given the fence view a centre
        // (mCx != 0). Each move makes the new target the save centre and resizes the circle for
        // that latitude.
        mMap.setOnCameraChangeListener(position -> {
            /* 当地图中心改变时,调整围栏内容 */
            if (0 != mFenceView.mCx) {
                mSwapLatLng = mMap.getTarget();
                if (mMap.getProjection().mProjection != null && mSwapLatLng != null) {
                    updateFence(getFenceRadius());
                }
            }
        });
    }

    /**
     * Radius in metres as the slider shows it, from MIN to MAX.
     */
    private int getFenceRadius() {
        return mFenceAdjustment.getProgress() + MIN;
    }

    /**
     * 初始化标志图标（marker）
     */
    public void initOverlay(MyLatLng pLatlng) {
        // Removing the old marker keeps a single device marker on the map.
        if (pLatlng != null) {
            if (mMarkerStart != null) {
                mMarkerStart.remove();
            }
            this.mSwapLatLng = pLatlng;
            MyMarkerOptions ooA = new MyMarkerOptions().position(pLatlng)
                    .icon(mDeviceDescriptor);
            mMarkerStart = mMap.addMarker(ooA);
            MyCameraUpdate u = new MyCameraUpdate();
            u.newLatLng(pLatlng);
            mMap.animateCamera(u);
            // Loads the remote device icon at 300x300, showing the car icon until it arrives. When
            // ready, the choice is: a student card gets the child image for device positioning and
            // the parent image otherwise; other device types get the downloaded bitmap for device
            // positioning and the location-dot drawable otherwise. The marker is then re-iconed
            // from mIconView.
            Glide.with(this).load(getPngName("online")).asBitmap().placeholder(R
                    .drawable.frame_track_car_icon).into(new SimpleTarget<Bitmap>(300, 300) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                    Log.e("lmj", "mPositionType===" + mPositionType);
                    Log.e("lmj", "mDeviceType===" + mDeviceType);
                    if (TextUtils.equals(mDeviceType, "studentCard")) {
                        /* 如果是学生卡 */
                        if (TextUtils.equals("device", mPositionType)) {
                            /* 设备定位时手表的小孩图片*/
                            mIconView.setImageResource(R.drawable
                                    .frame_student_card_haizi_location);
                        } else {
                            /* 手机定位时家长图片*/
                            mIconView.setImageResource(R.drawable
                                    .frame_student_card_jiazhang_location);
                        }
                    } else {
                        if (TextUtils.equals("device", mPositionType)) {
                            mIconView.setImageBitmap(bitmap);
                        } else {
                            /*蓝色点*/
                            mIconView.setImageResource(R.drawable.frame_my_location_icon);
                        }
                    }
                    mDeviceDescriptor = new MyBitmapDescriptor(mIconView);
                    mMarkerStart.setIcon(mDeviceDescriptor);
                }
            });
        }
    }

    @Override
    public void onMapLoaded() {
        if (mMap.getProjection() != null && mDeviceLatLng != null) {
            float vRadius = 0;
            if (mRadius != 0) {
                MyCameraUpdate u = new MyCameraUpdate();
                u.newLatLngZoom(mDeviceLatLng, mScale);
                mMap.moveCamera(u);
                vRadius = updateFence(mRadius);
                zoom(vRadius);
            } else {
                if (Global.getUserLocation() != null) {
                    MyCameraUpdate u = new MyCameraUpdate();
                    u.newLatLngZoom(Global.getUserLocation(), mScale);
                    mMap.moveCamera(u);
                    vRadius = updateFence(getFenceRadius());
                    zoom(vRadius);
                }
            }
        }
    }

    /* 移动到用户位置 */
    final void moveAnimateCamera(MyLatLng pLatlng) {
        MyCameraUpdate u = new MyCameraUpdate();
        if (mMap.getZoom() < 16) {
            u.newLatLngZoom(pLatlng, 16);
        } else {
            u.newLatLng(pLatlng);
        }
        mMap.animateCamera(u);
    }

    /**
     * 调整围栏的半径
     */
    final void setFenceRadius(int value) {
        mFenceAdjustment.setProgress(value - MIN);
    }

    /**
     * Converts the metre radius to screen pixels at the current centre and pushes both into the
     * fence view. It returns the pixel radius, or 0 when nothing changed or the map or centre is
     * missing, so that zoom does nothing for a 0.
     */
    private float updateFence(int radius) {
        if (mMap == null || mSwapLatLng == null) {
            return 0;
        }
        float vRadius;
        vRadius = MapUtil.metersToEquatorPixels(mMap, mSwapLatLng, radius);
        float vMeters = radius;
        float vShownMeters = mFenceView.mRadiusText;
        float vPixels = vRadius;
        float vShownPixels = mFenceView.mRadius;
        /* 围栏未变化时返回0，不触发缩放 */
        if (mFenceView.mCx > 0 && vMeters == vShownMeters && vPixels == vShownPixels) {
            return 0;
        }
        Point vPoint = mMap.getProjection().toScreenLocation(mMap.getTarget());
        // The view's centre is set only once, from the projected camera target. After that the
        // circle stays fixed on screen while the map moves beneath it.
        if (mFenceView.mCx == 0 && mFenceView.mCy == 0) {
            mFenceView.mCx = vPoint.x;
            mFenceView.mCy = vPoint.y;
            mFenceView.setXY();
        }
        mFenceView.mRadiusText = radius;
        mFenceView.mRadius = (int) vRadius;
        // postInvalidate queues a redraw. The returned value is the int-truncated pixel radius,
        // e.g. 212.7 px becomes 212.
        mFenceView.postInvalidate();
        vRadius = mFenceView.mRadius;
        return vRadius;
    }

    /**
     * Keeps the circle between an eighth and a quarter of the screen width. On a 1080 px screen, a
     * radius above 270 px zooms out one step and one below 135 px zooms in one step; either way a
     * re-check is scheduled after 100 ms.
     */
    private void zoom(float vRadius) {
        if (vRadius != 0) {
            if (vRadius > Global.mScreenWidth / 4) {
                MyCameraUpdate zoom = new MyCameraUpdate();
                mMap.moveCamera(zoom.zoomOut());
                sendMessageDelayed(mHandler, 0, 100);
            } else if (vRadius < Global.mScreenWidth / 8) {
                MyCameraUpdate zoom = new MyCameraUpdate();
                mMap.moveCamera(zoom.zoomIn());
                sendMessageDelayed(mHandler, 0, 100);
            }
        }
    }

    /**
     * 搜索位置请求
     */
    private void searchKeyword() {
        // A 10-second what=1 message acts as a timeout. A non-empty result removes it; an empty or
        // null result leaves it to close the progress dialog and show the no-result toast.
        showProgressDialog("正在搜索中...");
        mHandler.sendEmptyMessageDelayed(1, 10 * 1000);
        mMap.searchSugget(mEtSearch.getText().toString(), new OnSearchResultListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onSearchResult(List<LocationResult> pLocations) {
                if (pLocations == null || pLocations.size() == 0) {
                    return;
                }
                closeProgressDialog();
                mHandler.removeMessages(1);
                mKeyWord.setText("[我的位置]");
                if (Global.getUserLocation() != null) {
                    mMyAddress.setText(Global.getUserLocation().address);
                }
                // Tapping "my location" makes the user position the centre and resets the radius
                // to MIN.
                mMyLocate.setOnClickListener(v -> {
                    mSwapLatLng = Global.getUserLocation();
                    moveAnimateCamera(mSwapLatLng);
                    setFenceRadius(MIN);
                    closeDialog();
                });
                Functions.closeIMM(MapFenceEditActivity.this, mEtContent);
                // The adapter and item listener are created on the first result only; later
                // searches reuse them with new data.
                if (mAdapter == null) {
                    mAdapter = new MapSearchResultAdapter(MapFenceEditActivity.this);
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    mListView.setAdapter(mAdapter);
                    mListView.setOnItemClickListener((pParent, pView, pPosition, pId) -> {
                        // A picked result becomes the fence centre, the camera moves there and the
                        // radius resets to MIN.
                        mSwapLatLng = ((LocationResult) pParent.getItemAtPosition(pPosition)).latLng;
                        moveAnimateCamera(mSwapLatLng);
                        setFenceRadius(MIN);
                        closeDialog();
                    });
                }
                try {
                    mAdapter.setData(pLocations);
                    mAdapter.notifyDataSetChanged();
                    showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    final void closeDialog() {
        mSearchFL.startAnimation(mAnimationout);
    }

    final void showDialog() {
        // The panel must be visible before the in-animation starts, or nothing is shown.
        mSearchFL.setVisibility(View.VISIBLE);
        mSearchFL.startAnimation(mAnimationIn);
    }

    @Override
    protected void onResume() {
        // Map lifecycle calls are forwarded so the map view pauses, resumes and frees its
        // resources with the activity.
        mMap.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending zoom and timeout messages are dropped before the map is destroyed, so no delayed
        // zoom runs on it.
        mHandler.removeCallbacksAndMessages(null);
        mMap.onDestroy();
        super.onDestroy();
    }

    private String getFenceStatus() {
        // Both ticked gives "all", one ticked gives "in" or "out". Neither ticked returns the
        // previous value, initially "".
        if (mFenceIn.isChecked() && mFenceOut.isChecked()) {
            fenceStatus = "all";
        } else if (mFenceIn.isChecked() && !mFenceOut.isChecked()) {
            fenceStatus = "in";
        } else if (!mFenceIn.isChecked() && mFenceOut.isChecked()) {
            fenceStatus = "out";
        }
        return fenceStatus;
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        // When the search panel is open, Back only closes it; super is not called, so the activity
        // stays.
        if (pKeyCode == KeyEvent.KEYCODE_BACK && mSearchFL.getVisibility() == View
                .VISIBLE) {
            closeDialog();
            return false;
        }
        return super.onKeyDown(pKeyCode, pEvent);
    }

    private void checkLocationPermission() {
        // From API 23, the fine-location permission is requested at runtime with request code 1.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                    .PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission
                        .ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // A grant needs no extra step here; the result is accepted without further action.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                closeProgressDialog();
                showToast("没有搜到相关结果");
            } else {
                removeMessages(0);
                zoom(MapUtil.metersToEquatorPixels(mMap, mSwapLatLng, mFenceView.mRadiusText));
            }
        }
    };

    /**
     * 创建围栏
     */
    @Request(tag = "createFence")
    public void createFence(String pFenceName) {
        // Nothing is sent without a centre. The save button stays disabled until a result handler
        // re-enables it, which blocks double submits.
        if (mSwapLatLng == null) {
            showToast("未获取到围栏位置");
            return;
        }
        showProgressDialog("保存数据中,请稍后...");
        mBtSave.setEnabled(false);
        // Coordinates, the zoom level truncated to an int, and the slider radius are all sent as
        // strings.
        mApi.createFence(mImei, mUserId, pFenceName, getFenceStatus(),
                "" + mSwapLatLng.latitude, "" + mSwapLatLng.longitude, "" + (int) mMap
                        .getZoom(), "" + getFenceRadius());
    }

    /**
     * 编辑围栏
     */
    @Request(tag = "editFence")
    public void editFence(String pFenceName) {
        // Same payload as createFence, plus the id of the fence being edited.
        showProgressDialog("保存数据中,请稍后...");
        mBtSave.setEnabled(false);
        mApi.editFence(mImei, mUserId, pFenceName, getFenceStatus(), mFenceBean
                .getFenceId(), "" + mSwapLatLng.latitude, "" + mSwapLatLng.longitude, ""
                + (int) mMap.getZoom(), "" + getFenceRadius());
    }

    /**
     * 创建围栏结果
     */
    @Response(tag = "createFence")
    public void onCreateFenceResult(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (pModel.status == 1) {
            if (pModel.getModel().code == 0) {
                showToast(pModel.getModel().message);
                T.evenbus().post("tag_fence_add_or_edit", "fence_add_or_edit_complete");
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
        mBtSave.setEnabled(true);
    }

    /**
     * 编辑围栏结果
     */
    @Response(tag = "editFence")
    public void onEditFenceResult(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (pModel.status == 1) {
            if (pModel.getModel().code == 0) {
                showToast(pModel.getModel().message);
                T.evenbus().post("tag_fence_add_or_edit", "fence_add_or_edit_complete");
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
        mBtSave.setEnabled(true);
        isSave = false;
    }

    public void doSomeThing(View pView) {
        finish();
    }

    private OnEditorActionListener listener = new OnEditorActionListener() {
        // Accepts the keyboard search action or the Enter key. Empty input shakes the field
        // instead of searching. Returning true consumes the action.
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event
                    .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    Animation shake = AnimationUtils.loadAnimation
                            (getApplicationContext(), R.anim.frame_common_shake);
                    mEtSearch.startAnimation(shake);
                } else {
                    searchKeyword();
                }
                handled = true;
            }
            return handled;
        }
    };

    /**
     * @param pStatus online
     */
    private String getPngName(String pStatus) {
        StringBuffer vUrl = new StringBuffer(Global.ICON_HOST)//baseurl
                .append("new_")//加上固定头
                .append(TextUtils.isEmpty(mIcon) ? "other" : mIcon)//图标名
                .append("_")
                .append(pStatus);
        //状态
        if (Global.mScreenWidth > 720) {
            vUrl.append("_3.png");
        } else {
            vUrl.append("_2.png");
        }
        return vUrl.toString();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mTvTemp.setVisibility(View.GONE);
        } else {
            mTvTemp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applySkin() {

    }

    @Request(tag = "getAllFenceInfo")
    public void getAllFenceInfo() {
        mApi.getAllFenceInfo();
    }

    /**
     * On success with a non-empty list, builds the 17 marker descriptors, adds one marker per
     * fence and shows the tip dialog only while the first-time flag is still set.
     */
    @Response(tag = "getAllFenceInfo")
    public void onAllFenceInfoResult(EventBusModel<PackageModel<List<FenceInfoBean>>> eventBusModel) {
        closeProgressDialog();
        if (eventBusModel.status == 1) {
            if (eventBusModel.getModel().code == 0) {
                List<FenceInfoBean> resultList = eventBusModel.getModel().getResult();
                if (resultList != null && !resultList.isEmpty()) {
                    ArrayList<BitmapDescriptor> markInfoList = new ArrayList<>();
                    for (int i = 0; i < markDrawable.length; i++) {
                        markInfoList.add(BitmapDescriptorFactory.fromResource(markDrawable[i]));
                    }
                    addAllFenceInfoMark(resultList, markInfoList);
                    if (SharedPre.getInstance(this).isFenceFirstPrompt()) {
                        showPromptWindow();
                    }
                }

            } else {
                showToast(RetCode.getCodeMsg(this, eventBusModel.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }

    }

    private void showPromptWindow() {
        // A full-screen transparent dialog. Dismissing it by any route clears the first-time flag,
        // so it appears once.
        AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.setContentView(R.layout.mapui_fence_prompt_layout);
        View tvSure = dialog.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(v -> {
            dialog.dismiss();
        });
        TextView tvInfo = (TextView) dialog.findViewById(R.id.tv_prompt);
        tvInfo.setText("选择已设置围栏，点击\n保存可直接添加至设备。");
        dialog.setOnDismissListener(dialog1 -> {
            SharedPre.getInstance(this).saveFenceFirstPrompt(false);
        });
        // Posted so that the text layout exists. The confirm button is centred under the first
        // line, with its width estimated as four 16 sp characters plus 32 dp. For example, a 600
        // px line and a 288 px estimate give a left margin of 156.
        tvInfo.post(() -> {
            int lineWidth = (int) tvInfo.getLayout().getLineWidth(0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int tempWith = Functions.sp2px(this, 16) * 4 + Functions.dip2px(this, 32);
            layoutParams.leftMargin = (lineWidth - tempWith) / 2;
            layoutParams.topMargin = Functions.dip2px(this, 20);
            tvSure.setLayoutParams(layoutParams);
        });
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.frame_common_transparent));
        dialog.getWindow().setAttributes(wlp);
        dialog.show();
    }

    private void addAllFenceInfoMark(List<FenceInfoBean> resultList, ArrayList<BitmapDescriptor> markInfoList) {
        // Each fence is marked at its first point. The loop stops at the first null map or null
        // marker. The bean is stored in the marker bundle for onMarkerClick.
        for (int i = 0; i < resultList.size(); i++) {
            FenceInfoBean fenceInfoBean = resultList.get(i);
            List<FenceInfoBean.PointsBean> points = fenceInfoBean.getPoints();
            double lat = points.get(0).getLat();
            double lng = points.get(0).getLng();
            MyLatLng myLatLng = new MyLatLng(lat, lng);
            MyMarkerOptions ooA = new MyMarkerOptions().position(myLatLng)
                    .icons(markInfoList);
            if (mMap == null) {
                break;
            }
            MyMarker myMarker = mMap.animateMarker(ooA);
            if (myMarker == null) {
                break;
            }
            Bundle markBundle = new Bundle();
            markBundle.putSerializable("markInfo", fenceInfoBean);
            myMarker.setExtraInfo(markBundle);
        }
    }

    @Override
    public boolean onMarkerClick(MyMarker pMarker) {
        // Only existing-fence markers carry a bundle; the device marker has none and is ignored. A
        // tapped fence's centre, radius, status and name are copied into the form. The radius
        // string is parsed and truncated, e.g. "350.0" gives 350 (progress 150). The camera
        // listener then makes that point the save centre.
        Bundle extraInfo = pMarker.getExtraInfo();
        if (extraInfo != null) {
            FenceInfoBean markInfo = (FenceInfoBean) extraInfo.getSerializable("markInfo");
            List<FenceInfoBean.PointsBean> points = markInfo.getPoints();
            double lat = points.get(0).getLat();
            double lng = points.get(0).getLng();
            MyLatLng myLatLng = new MyLatLng(lat, lng);
            moveAnimateCamera(myLatLng);
            setFenceRadius((int) Float.parseFloat(markInfo.getRadius()));
            setFenceStatus(markInfo.getStatus());
            mEtContent.setText(markInfo.getFenceName());
        }
        return false;
    }

    /**
     * Unlike initFenceStatus, an unknown status leaves both checkboxes as they were.
     */
    private void setFenceStatus(String status) {
        if ("all".equals(status)) {
            mFenceIn.setChecked(true);
            mFenceOut.setChecked(true);
        } else if ("in".equals(status)) {
            mFenceOut.setChecked(false);
            mFenceIn.setChecked(true);
        } else if ("out".equals(status)) {
            mFenceIn.setChecked(false);
            mFenceOut.setChecked(true);
        }
    }
}
