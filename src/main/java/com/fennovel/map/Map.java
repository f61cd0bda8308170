package com.fennovel.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fennovel.map.listener.OnCameraChangeListener;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnSearchResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图（封装百度地图）：地图视图、覆盖物、相机，以及不需要地图视图的地址解析和地点搜索
 */
public class Map {
    public View mMapView;
    private BaiduMap mBaiduMap;
    private OnMapStatusChangeCallBack mStatusCallBack;
    private OnCameraChangeListener mCameraChangeListener;

    /**
     * 在 pContainer（R.id.map_view）里建百度地图视图并返回它
     */
    public View getMap(Context pContext, View pContainer, Bundle pSavedInstanceState) {
        MapView vMapView = new MapView(pContext);
        ((ViewGroup) pContainer).addView(vMapView, new ViewGroup.LayoutParams(-1, -1));
        mMapView = vMapView;
        mBaiduMap = vMapView.getMap();
        // 百度只有一个状态监听：分发给控件（setOnMapStatusChangeCallBack）和相机监听（setOnCameraChangeListener）
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus pStatus) {
                if (mStatusCallBack != null) {
                    mStatusCallBack.onMapStatusChangeStart(new MapChange(pStatus));
                }
            }

            @Override
            public void onMapStatusChange(MapStatus pStatus) {
                if (mStatusCallBack != null) {
                    mStatusCallBack.onMapStatusChange(new MapChange(pStatus));
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus pStatus) {
                if (mStatusCallBack != null) {
                    mStatusCallBack.onMapStatusChangeFinish(new MapChange(pStatus));
                }
                if (mCameraChangeListener != null) {
                    mCameraChangeListener.onCameraChange(new MapChange(pStatus));
                }
            }
        });
        return vMapView;
    }

    public boolean isNull() {
        return mBaiduMap == null;
    }

    public BaiduMap getMainMap() {
        return mBaiduMap;
    }

    /**
     * 回调在主线程稍后执行，调用方此时已做完初始化
     */
    public void setOnMapReadyCallback(OnMapReadyCallback pCallback) {
        new Handler(Looper.getMainLooper()).post(pCallback::onMapReady);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback pCallback) {
        mBaiduMap.setOnMapLoadedCallback(pCallback::onMapLoaded);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener pListener) {
        mBaiduMap.setOnMarkerClickListener(pMarker -> pListener.onMarkerClick(new MyMarker(pMarker)));
    }

    public void setOnMapStatusChangeCallBack(OnMapStatusChangeCallBack pCallBack) {
        mStatusCallBack = pCallBack;
    }

    /**
     * 相机停下时回调
     */
    public void setOnCameraChangeListener(OnCameraChangeListener pListener) {
        mCameraChangeListener = pListener;
    }

    public void onResume() {
        ((MapView) mMapView).onResume();
    }

    public void onPause() {
        ((MapView) mMapView).onPause();
    }

    public void onDestroy() {
        ((MapView) mMapView).onDestroy();
    }

    public void clear() {
        mBaiduMap.clear();
    }

    public void hideZoomControls() {
        ((MapView) mMapView).showZoomControls(false);
    }

    public float getMaxZoomLevel() {
        return mBaiduMap.getMaxZoomLevel();
    }

    public float getMinZoomLevel() {
        return mBaiduMap.getMinZoomLevel();
    }

    public void setMaxAndMinZoomLevel(float pMax, float pMin) {
        mBaiduMap.setMaxAndMinZoomLevel(pMax, pMin);
    }

    public float getZoom() {
        return mBaiduMap.getMapStatus().zoom;
    }

    /**
     * 相机中心
     */
    public MyLatLng getTarget() {
        LatLng p = mBaiduMap.getMapStatus().target;
        return new MyLatLng(p.latitude, p.longitude);
    }

    /**
     * 地图未建好时返回 null
     */
    public MyMarker addMarker(MyMarkerOptions pOptions) {
        return mBaiduMap == null ? null : new MyMarker((Marker) mBaiduMap.addOverlay(pOptions.mMarkerOptions));
    }

    /**
     * 帧动画标记，各帧由 MyMarkerOptions.icons 给出
     */
    public MyMarker animateMarker(MyMarkerOptions pOptions) {
        return addMarker(pOptions);
    }

    /**
     * 不足两点（百度不接受）或地图未建好时返回 null
     */
    public MyPolyline addPolyline(MyPolylineOptions pOptions) {
        List<LatLng> vPoints = pOptions.mPolylineOptions.getPoints();
        if (mBaiduMap == null || vPoints == null || vPoints.size() < 2) {
            return null;
        }
        return new MyPolyline((Polyline) mBaiduMap.addOverlay(pOptions.mPolylineOptions));
    }

    /**
     * 不会为 null；地图布局之前其 mProjection 为 null
     */
    public MyProjection getProjection() {
        return new MyProjection(mBaiduMap == null ? null : mBaiduMap.getProjection());
    }

    public void moveCamera(MyCameraUpdate pUpdate) {
        mBaiduMap.setMapStatus(pUpdate.mMapStatusUpdate);
    }

    public void animateCamera(MyCameraUpdate pUpdate) {
        mBaiduMap.animateMapStatus(pUpdate.mMapStatusUpdate);
    }

    public void animateCamera(MyCameraUpdate pUpdate, int pDurationMs) {
        mBaiduMap.animateMapStatus(pUpdate.mMapStatusUpdate, pDurationMs);
    }

    /**
     * 移到该点，缩放不变；点为 null 时不动
     */
    public void location(MyLatLng pLatLng) {
        if (pLatLng != null) {
            animateCamera(new MyCameraUpdate().newLatLng(pLatLng));
        }
    }

    /**
     * 移到该点并缩放（超出最大、最小级别时取边界）；点为 null 时不动
     */
    public void location(MyLatLng pLatLng, int pZoom) {
        if (pLatLng != null) {
            animateCamera(new MyCameraUpdate().newLatLngZoom(pLatLng, pZoom));
        }
    }

    /**
     * 移动并缩放到正好显示所有的点
     */
    public void setCenter(List<MyLatLng> pPoints) {
        LatLngBounds.Builder vBuilder = new LatLngBounds.Builder();
        for (MyLatLng p : pPoints) {
            vBuilder.include(p.mLatLng);
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(vBuilder.build()));
    }

    /**
     * 两点间距离，单位公里
     */
    public double getDistance(LatLng pStart, LatLng pEnd) {
        return DistanceUtil.getDistance(pStart, pEnd) / 1000;
    }

    /**
     * 在点上方 pYOffset 处显示信息窗；pView 为 null 时隐藏信息窗
     */
    public void showWindowInfo(MyLatLng pLatLng, View pView, int pYOffset) {
        if (pView == null) {
            mBaiduMap.hideInfoWindow();
        } else {
            mBaiduMap.showInfoWindow(new InfoWindow(pView, pLatLng.mLatLng, pYOffset));
        }
    }

    /**
     * @return 1 普通地图，2 卫星地图
     */
    public int getMapType() {
        return mBaiduMap.getMapType();
    }

    public void setMapType(int pType) {
        mBaiduMap.setMapType(pType);
    }

    /**
     * 打开路况
     */
    public void openTmc() {
        mBaiduMap.setTrafficEnabled(true);
    }

    public void closeTmc() {
        mBaiduMap.setTrafficEnabled(false);
    }

    public void zoomIn() {
        animateCamera(new MyCameraUpdate().zoomIn());
    }

    public void zoomOut() {
        animateCamera(new MyCameraUpdate().zoomOut());
    }

    /**
     * 地点搜索（联想），在主线程回调；没有结果时回调空列表
     */
    public void searchSugget(String pKeyword, OnSearchResultListener pListener) {
        SuggestionSearch vSearch = SuggestionSearch.newInstance();
        vSearch.setOnGetSuggestionResultListener(pResult -> {
            vSearch.destroy();
            List<LocationResult> vList = new ArrayList<>();
            if (pResult.error == SearchResult.ERRORNO.NO_ERROR) {
                for (SuggestionResult.SuggestionInfo i : pResult.getAllSuggestions()) {
                    if (i.pt != null) {
                        vList.add(new LocationResult(i.key, i.city + i.district, new MyLatLng(i.pt.latitude, i.pt.longitude)));
                    }
                }
            }
            pListener.onSearchResult(vList);
        });
        vSearch.requestSuggestion(new SuggestionSearchOption().keyword(pKeyword));
    }

    /**
     * 地址解析（百度坐标），在主线程回调；找不到时回调空串
     */
    public static void getAddress(Context pContext, MyLatLng pLatLng, final OnGetAddressCallback pCallback) {
        GeoCoder vCoder = GeoCoder.newInstance();
        vCoder.setOnGetGeoCodeResultListener(pResult -> {
            vCoder.destroy();
            pCallback.onGetAddress(pResult.error == SearchResult.ERRORNO.NO_ERROR ? pResult.getAddress() : "");
        });
        vCoder.reverseGeoCode(new ReverseGeoCodeOption().location(pLatLng.mLatLng));
    }
}
