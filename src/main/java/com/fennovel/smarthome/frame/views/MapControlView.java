/*
 * Overlays map controls such as a location-source toggle, traffic, panorama, map-type switch, zoom
 * buttons, a location button and a dismissible hint, and forwards their input to a Map or to
 * caller-supplied callbacks. XML attributes decide which controls show; each defaults to visible,
 * and on API 26 and above the panorama entry is always hidden. Nothing reaches the map until
 * setMap supplies one: the click and toggle handlers return early while the map is null or reports
 * isNull. setMap(Map) also subscribes to map status changes, so the zoom buttons stay enabled or
 * disabled to match the zoom level.
 */
package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.map.Map;
import com.fennovel.map.MapChange;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.fennovel.smarthome.frame.R;

/**
 * 地图控制View
 */

public class MapControlView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private CheckBox mCb_change;
    private CheckBox mCb_traffic;
    private CheckBox mCb_panorama;
    private CheckBox mCb_switch;
    private View mZoom;
    private Map mMap;
    private ImageButton mIv_zoom_in;
    private ImageButton mIv_zoom_out;
    private ImageButton mLocationButton;
    private ChangeLocationCallback mChangeLocationCallback;
    private LocationCallback mLocationCallback;
    private PanoramaCallback mPanoramaCallback;
    /**
     * Visibility flags read once from XML attributes. onGlobalLayout uses these four to decide
     * which heights to add, whatever the views' later state.
     */
    private boolean mChangeVisiable;
    private boolean mTrafficVisiable;
    private boolean mPanoramaVisiable;
    private boolean mZoomVisiable;
    private boolean isAddClick=true;
    private boolean mLayerVisible;
    private TextView mPromptTv;
    private ImageView mPromptClose;
    private RelativeLayout mLocationLayout;
    private RelativeLayout mRelativeLayout;
    private float variablePadding = 0;
    private boolean mLocationVisible;
    private Context mContext;
    private FrameLayout changeParent;
    private FrameLayout trafficParent;
    private FrameLayout panoramaParent;
    private FrameLayout layerParent;
    /**
     * Sum of the measured heights of the flagged controls, filled in once by onGlobalLayout; 0
     * before the first layout pass.
     */
    private int mChildViewTotalHeight;


    public MapControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        if (!isInEditMode()) {
            // Each flag defaults to true when its attribute is absent; the array is recycled after
            // all values are read.
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.frame_MapControlView);
            mChangeVisiable = typedArray.getBoolean(R.styleable.frame_MapControlView_frame_changeVisiable, true);
            mTrafficVisiable = typedArray.getBoolean(R.styleable.frame_MapControlView_frame_trafficVisiable, true);
            mPanoramaVisiable = typedArray.getBoolean(R.styleable.frame_MapControlView_frame_panoramaVisiable, true);
            variablePadding = typedArray.getDimension(R.styleable.frame_MapControlView_frame_variable_padding, 0);
            mZoomVisiable = typedArray.getBoolean(R.styleable.frame_MapControlView_frame_zoomVisiable, true);
            mLayerVisible = typedArray.getBoolean(R.styleable.frame_MapControlView_frame_layer_visible, true);
            mLocationVisible = typedArray.getBoolean(R.styleable.frame_MapControlView_frame_locationVisiable, true);
            typedArray.recycle();
            View view = LayoutInflater.from(context).inflate(R.layout.frame_map_control_view_layout, this, true);
            mCb_change =  view.findViewById(R.id.id_change);
            mCb_traffic = view.findViewById(R.id.id_traffic);
            mCb_panorama = view.findViewById(R.id.id_panorama);
            mCb_switch = view.findViewById(R.id.layer_switch);
            mIv_zoom_in =  view.findViewById(R.id.id_zoom_in);
            mIv_zoom_out = view.findViewById(R.id.id_zoom_out);
            mLocationButton = view.findViewById(R.id.bt_location);
            mPromptTv = view.findViewById(R.id.prompt_text_tv);
            mPromptTv.setSelected(true);
            mPromptClose = view.findViewById(R.id.prompt_close_iv);
            mLocationLayout = view.findViewById(R.id.bt_location_layout);
            // These two are looked up on this view rather than on the inflated root. The layout
            // was attached to this view, so inflate returned this view and both lookups search the
            // same tree.
            mRelativeLayout=findViewById(R.id.bt_location_rl);
            mZoom= findViewById(R.id.id_zoom);
            changeParent= view.findViewById(R.id.change_parent);
            trafficParent= view.findViewById(R.id.traffic_parent);
            panoramaParent= view.findViewById(R.id.panorama_parent);
            layerParent= view.findViewById(R.id.layer_switch_parent);
            if (!mChangeVisiable){
                changeParent.setVisibility(GONE);
            }
            if (!mTrafficVisiable){
                trafficParent.setVisibility(GONE);
            }

            if (!mPanoramaVisiable){
                panoramaParent.setVisibility(GONE);
            }
            if (!mZoomVisiable){
                mZoom.setVisibility(GONE);
            }
            if (!mLayerVisible){
                layerParent.setVisibility(GONE);
            }
            if (!mLocationVisible){
                // This hides only the button. showLocationBt and hideLocationBt toggle its
                // container, so they cannot bring back a button hidden here.
                mLocationButton.setVisibility(GONE);
            }
            //API26 以上不显示全景图入口
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                panoramaParent.setVisibility(GONE);
            }

            mPromptClose.setOnClickListener(this);
            mCb_change.setOnCheckedChangeListener(this);
            mCb_traffic.setOnCheckedChangeListener(this);
            mCb_panorama.setOnCheckedChangeListener(this);
            mCb_switch.setOnCheckedChangeListener(this);
            mIv_zoom_in.setOnClickListener(this);
            mIv_zoom_out.setOnClickListener(this);
            mLocationButton.setOnClickListener(this);

            // 布局完成后测量子控件总高度
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

    }




    @Override
    public void onClick(View v) {
        // Without a usable map every button is ignored, including the hint's close icon.
        if (mMap==null||mMap.isNull()) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.id_zoom_in) {
            isAddClick=true;
            mMap.zoomIn();
            // Refreshes the zoom buttons right after the step instead of waiting for a status
            // callback, which exists only when setMap(Map) was used.
            controlZoom();
        } else if (vId == R.id.id_zoom_out) {
            isAddClick=false;
            mMap.zoomOut();
            controlZoom();
        } else if (vId == R.id.bt_location) {
            // The location callback is called without a null check, so it must be set before the
            // button can be tapped while a map is present.
            mLocationCallback.location();
        } else if (vId == R.id.prompt_close_iv) {
            hideHint();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the heights are added only once; later layout passes never update the
        // total.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Only the change, traffic, panorama and zoom controls count; the layer switch and
        // location button do not. For example, with only change and zoom flagged and measured at
        // 40 and 96 pixels, the total becomes 136.
        if (mChangeVisiable){
            mChildViewTotalHeight += changeParent.getMeasuredHeight();
        }
        if (mTrafficVisiable ){
            mChildViewTotalHeight += trafficParent.getMeasuredHeight();
        }

        if (mPanoramaVisiable){
            mChildViewTotalHeight += panoramaParent.getMeasuredHeight();
        }

        if (mZoomVisiable){
            mChildViewTotalHeight += mZoom.getMeasuredHeight();
        }

    }


    /**
     * Stores the map without subscribing to its status changes, and flag is not read. The zoom
     * buttons then refresh only after taps on them.
     */
    public void setMap(Map pMap, boolean flag) {
        mMap = pMap;
    }

    public void setMap(Map pMap) {
        mMap = pMap;
        // pMap must not be null here. Only onMapStatusChange is handled, so the zoom button states
        // follow gestures while the map moves.
        this.mMap.setOnMapStatusChangeCallBack(new OnMapStatusChangeCallBack() {
            @Override
            public void onMapStatusChangeStart(MapChange mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapChange mapStatus) {
                controlZoom();
            }

            @Override
            public void onMapStatusChangeFinish(MapChange mapStatus) {

            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a map the checkbox still flips on screen but nothing is forwarded, so its state
        // can then differ from the map's.
        if (mMap==null||mMap.isNull()){
            return;
        }
        int vId = buttonView.getId();
        if (vId == R.id.id_change) {
            if (isChecked) {
                // The change callback is called without a null check and must be set before this
                // control is used; the same holds for the panorama callback below.
                mChangeLocationCallback.switchMyLocation();
            } else {
                mChangeLocationCallback.switchDeviceLocation();
            }
        } else if (vId == R.id.id_traffic) {
            if (isChecked) {
                mMap.openTmc();
            } else {
                mMap.closeTmc();
            }
        } else if (vId == R.id.id_panorama) {
            // Forwarded only below API 26. On newer versions the toggle is hidden, and a change
            // made through getPanoramaControl is ignored.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
              if (isChecked){
                  mPanoramaCallback.openPanorama();
              }else{
                  mPanoramaCallback.closePanorama();
              }
            }

        } else if (vId == R.id.layer_switch) {
            if (isChecked) {
                // Checked selects map type 2 and unchecked map type 1, as defined by the map API.
                mMap.setMapType(2);
            } else {
                mMap.setMapType(1);
            }
        }

    }

    public void setChangeLocationCallback(ChangeLocationCallback changeLocationCallback) {
        this.mChangeLocationCallback = changeLocationCallback;
    }

    public void setLocationCallback(LocationCallback pLocationCallback) {
        mLocationCallback = pLocationCallback;
    }

    public void setPanoramaCallback(PanoramaCallback pPanoramaCallback) {
        mPanoramaCallback = pPanoramaCallback;
    }

    /**
     * Setting the checked state of this box from outside fires onCheckedChanged, so it reaches the
     * panorama callback just as a user tap would.
     */
    public CheckBox getPanoramaControl() {
        return mCb_panorama;
    }


    public interface ChangeLocationCallback {
        void switchMyLocation();

        void switchDeviceLocation();
    }

    public interface LocationCallback {
        void location();
    }

    public interface PanoramaCallback {
        void openPanorama();

        void closePanorama();
    }

    /**
     * 根据当前缩放级别控制缩放按钮样式
     */
    public void controlZoom(){
        // Both buttons are reset to their enabled selectors first, then at most one is disabled.
        // With a minimum of 3 and a maximum of 19, zoom 19 disables zoom-in, zoom 3 disables
        // zoom-out, and zoom 10 leaves both enabled. Because the second test is an else-if, a map
        // whose minimum equals its maximum disables only zoom-in.
        if (mMap==null||mMap.isNull()){
            return;
        }
        mIv_zoom_out.setImageResource(R.drawable.frame_main_home_map_scale_out_selector);
        mIv_zoom_out.setEnabled(true);
        mIv_zoom_in.setImageResource(R.drawable.frame_main_home_map_scale_in_selector);
        mIv_zoom_in.setEnabled(true);
        if (mMap.getZoom() >= mMap.getMainMap().getMaxZoomLevel()) {
            mIv_zoom_in.setImageResource(R.drawable.frame_main_home_map_scale_p_in);
            mIv_zoom_in.setEnabled(false);
        } else if (mMap.getZoom() <= mMap.getMainMap().getMinZoomLevel()) {
            mIv_zoom_out.setImageResource(R.drawable.frame_main_home_map_scale_p_out);
            mIv_zoom_out.setEnabled(false);
        }
    }
    /**
     * Returns 0 until the first global layout has run, so callers should read it after layout.
     */
    public int getChildViewTotalHeight(){
       return  mChildViewTotalHeight;
    }

    /**
     * show locating hint
     */
    public void showHint() {
        // Shows the hint row; setHint changes its text, and the close icon hides it again only
        // once a map is set.
        mLocationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * set up locating hint text
     */
    public void setHint(String pHint) {
        mPromptTv.setText(pHint);
    }

    /**
     * hide locating hint
     */
    public void hideHint() {
        mLocationLayout.setVisibility(View.GONE);
    }

    /**
     * show location button
     */

    public void showLocationBt() {
        // Toggles the container that holds the location button, not the button itself.
        mRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * hide location button
     */
    public void hideLocationBt() {
        mRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * 设置定位按钮图标
     */
    public void setPositionIcon(int iconId) {
        mLocationButton.setImageResource(iconId);
    }



}
