/*
 * Opens a Baidu street-level panorama for a longitude and latitude taken from the intent. A
 * background thread asks Baidu whether a panorama exists there; on the main thread the result
 * either shows it or shows a toast and closes the screen. The panorama view is given the
 * activity's resume, pause and destroy calls.
 */
package com.fennovel.smarthome.mapui;

import android.os.Bundle;

import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.fennovel.map.MyLatLng;
import com.fennovel.smarthome.frame.base.BaseActivity;

public class MapPanoramaActivity extends BaseActivity {



    private PanoramaView mPanoramaview;

    private PanoramaRequest mPanoramaRequest;
    private float mLng;
    private float mLat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_activity_panorama_layout);

        // The coordinates default to 0 when the extras are missing.
        mLng = getIntent().getFloatExtra("lng",0);
        mLat = getIntent().getFloatExtra("lag",0);
        mPanoramaview=(PanoramaView) findViewById(R.id.mapui_panora);
        mPanoramaRequest = PanoramaRequest.getInstance(this);
        // 设置全景图像的显示级别
        mPanoramaview.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);

        // 设置全景图的监听事件
        mPanoramaview.setPanoramaViewListener(new PanoramaViewListener() {

            // 全景图，街景加载完成后回调该方法
            @Override
            public void onLoadPanoramaEnd(String json) {

            }

            // 全景图，街景开始加载回调该方法
            @Override
            public void onLoadPanoramaBegin() {

            }

            // 全景图，街景加载描述回调该方法
            @Override
            public void onDescriptionLoadEnd(String description) {

            }

            // 全景图，街景加载失败所回调的该方法
            @Override
            public void onLoadPanoramaError(String error) {

            }

            // 按照Key标识的全景图或街景自定义Marker点击后回调该方法
            @Override
            public void onCustomMarkerClick(String key) {

            }

            @Override
            public void onMessage(String arg0, int arg1) {

            }
        });
        // The lookup is a network request: it runs off the main thread, and its answer is shown
        // on it unless the screen has closed meanwhile.
        new Thread(() -> {
            boolean vHave = isHavePanorama(new MyLatLng(mLat,mLng));
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                // With no panorama for the point the screen closes, so it never shows an empty
                // view.
                if (vHave) {
                    showPanorama(mLat,mLng);
                } else {
                    showToast("该位置没有全景图像!");
                    finish();
                }
            });
        }).start();

    }

    public boolean isHavePanorama(MyLatLng pMyLatlng) {
        // The Baidu API takes longitude first, then latitude. This call is synchronous on the
        // calling thread, which must not be the main thread.
        BaiduPanoData vBaiduPanoData = mPanoramaRequest.getPanoramaInfoByLatLon
                (pMyLatlng.longitude,pMyLatlng.latitude);
        // An error code of 0 means Baidu has panorama data for the point.
        return vBaiduPanoData.getErrorCode() == 0;
    }

    /**
     * 展示全景视图
     *
     * @param lat 纬度
     * @param lon 经度
     */
    public void showPanorama(double lat, double lon) {
        // setPanorama takes longitude first, so the parameters are passed in the reverse of this
        // method's order.
        mPanoramaview.setPanorama(lon,lat);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are passed on so that the panorama view follows the activity's
        // lifecycle.
        mPanoramaview.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mPanoramaview.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is destroyed together with the activity; a lookup that finishes later sees
        // isFinishing() and does nothing.
        mPanoramaview.destroy();

    }
}
