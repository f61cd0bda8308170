/*
 * Shows the offline map packages known to an MKOfflineMap in two non-scrolling RecyclerViews:
 * packages still in progress, and packages whose status is FINISHED or 10. On view creation it
 * finds the views, takes the MKOfflineMap from Global, registers itself with the host activity as
 * load listener, splits getAllUpdateInfo into the two lists, and only then builds adapters over
 * those same list objects. Each user action (pause, start, restart, update, delete) calls
 * MKOfflineMap and then runs onGetOfflineMapLoad with TYPE_DOWNLOAD_UPDATE. That method re-reads
 * all update info, refills both lists in place and hands them to the adapters; it is also the load
 * callback registered with the activity.
 */
package com.fennovel.smarthome.mapui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.fennovel.smarthome.frame.common.JYZYDialog;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.mapui.OfflineMapActivity;
import com.fennovel.smarthome.mapui.R;
import com.fennovel.smarthome.mapui.adapter.CityMapAdapter;
import com.fennovel.smarthome.mapui.adapter.CityMapDoneAdapter;
import com.fennovel.smarthome.mapui.layoutmanger.ScrollLinearLayoutManager;

import java.util.ArrayList;

/**
 * 离线地图下载界面
 */
public class DownLoadFragment extends BaseOfflineMapFragment implements OfflineMapActivity.OfflineMapLoadListener, OfflineMapActivity.LoadPagerChangeListener {
    /**
     * The host activity, cast in onAttach just as the base class does. It is used to register this
     * fragment's two listeners.
     */
    private OfflineMapActivity mActivity;
    private RecyclerView mLoadingRecycleView;
    private RecyclerView mDoneRecycleView;
    private CityMapAdapter mLoadingAdapter;
    private CityMapDoneAdapter mDoneAdapter;
    private ArrayList<MKOLUpdateElement> mAllMapList = new ArrayList<>();
    /**
     * The loading and done lists stay the same objects for the fragment's whole life. They are
     * cleared and refilled in place, never reassigned, so the adapters built over them see each
     * refill.
     */
    private ArrayList<MKOLUpdateElement> mLoadingMapList = new ArrayList<>();
    private ArrayList<MKOLUpdateElement> mDoneMapList = new ArrayList<>();
    private TextView mLoadingTV;
    private TextView mDoneTV;
    private MKOfflineMap mOffline;
    private TextView mLoadView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (OfflineMapActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mapui_fragment_download, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. initOfflineMap sets header visibility, so the views must be found
        // first. It also fills the two lists that initAdapter then passes to the adapters.
        initView(view);
        initOfflineMap();
        initAdapter();
    }

    /**
     * 初始化适配器，添加监听，和布局
     */
    private void initAdapter() {
        // Both lists use a ScrollLinearLayoutManager with scrolling switched off. The done list
        // below is set up the same way as this loading list.
        ScrollLinearLayoutManager mLayoutManager = new ScrollLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLoadingAdapter = new CityMapAdapter(getActivity(), mLoadingMapList);
        mLayoutManager.setScrollEnabled(false);
        mLoadingRecycleView.setLayoutManager(mLayoutManager);
        mLoadingRecycleView.setAdapter(mLoadingAdapter);
        mLoadingRecycleView.setItemAnimator(new DefaultItemAnimator());
        mLoadingAdapter.setOnDoenloadClickListener(new CityMapAdapter.DoenloadClickListener() {
            @Override
            public void downloadClick(View view, int position, int status) {
                // Statuses 1 and 2 pause, 3 starts, and 5 through 9 remove and then fall through
                // into the start case; any other status calls nothing. Example: an item at
                // position 0 with status 7 first has its cityID removed, then started again, and
                // then both lists refresh.
                switch (status) {
                    case 1:
                    case 2:
                        mOffline.pause(mLoadingMapList.get(position).cityID);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        // failed download: remove it, then fall through to start it again
                        mOffline.remove(mLoadingMapList.get(position).cityID);
                    case 3:
                        mOffline.start(mLoadingMapList.get(position).cityID);
                        break;
                    default:
                        break;
                }
                // The refresh runs for every status, including the default case that makes no map
                // call.
                onGetOfflineMapLoad(MKOfflineMap.TYPE_DOWNLOAD_UPDATE, 0);
            }

            @Override
            public void deleteClick(View view, final int position, int status) {
                final int cityID = mLoadingMapList.get(position).cityID;
                // The removal is not done here but deferred to the Runnable handed to JYZYDialog
                // along with the fixed confirmation text.
                JYZYDialog dialog = new JYZYDialog();
                dialog.showDialog(DownLoadFragment.this.getActivity(), "确认删除离线包吗？",
                        new Runnable() {
                            @Override
                            public void run() {
                                // The city is looked up when the dialog is opened, so a rebuild of
                                // the list in the meantime does not change which city is removed.
                                mOffline.remove(cityID);
                                onGetOfflineMapLoad(MKOfflineMap.TYPE_DOWNLOAD_UPDATE, 0);
                            }
                        });
            }
        });

        ScrollLinearLayoutManager vLayoutManager = new ScrollLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mDoneAdapter = new CityMapDoneAdapter(getActivity(), mDoneMapList);
        vLayoutManager.setScrollEnabled(false);
        mDoneRecycleView.setLayoutManager(vLayoutManager);
        mDoneRecycleView.setAdapter(mDoneAdapter);
        mDoneRecycleView.setItemAnimator(new DefaultItemAnimator());
        mDoneAdapter.setOnDoenloadClickListener(new CityMapDoneAdapter.DoenloadClickListener() {
            @Override
            public void updateClick(View view, int position, boolean update) {
                // update is called on every tap regardless of the update flag, and the lists are
                // refreshed right after.
                mOffline.update(mDoneMapList.get(position).cityID);
                onGetOfflineMapLoad(MKOfflineMap.TYPE_DOWNLOAD_UPDATE, 0);
            }

            @Override
            public void deletdeClick(View view, final int position, boolean update) {
                // As with the loading list, cityID is read when the dialog opens. A refresh before
                // confirmation therefore cannot change which city gets removed.
                final int cityID = mDoneMapList.get(position).cityID;
                JYZYDialog dialog = new JYZYDialog();
                dialog.showDialog(DownLoadFragment.this.getActivity(), "确认删除离线包吗？",
                        new Runnable() {
                            @Override
                            public void run() {
                                mOffline.remove(cityID);
                                onGetOfflineMapLoad(MKOfflineMap.TYPE_DOWNLOAD_UPDATE, 0);
                            }
                        });
            }
        });

    }

    /**
     * 初始化地图离线，添加回调
     */
    private void initOfflineMap() {
        // All later pause, start, update and remove calls go through this MKOfflineMap instance.
        mOffline = Global.getOffline();
        mActivity.setOfflineMapLoadListener(this);
        mActivity.setLoadPagerChangeListener(this);
        // 获取离线地图列表
        mAllMapList = mOffline.getAllUpdateInfo();
        mLoadingMapList.clear();
        mDoneMapList.clear();
        // A null result shows only the placeholder view and hides both section headers.
        // initTextView is skipped in this branch.
        if (mAllMapList == null) {
            mDoneTV.setVisibility(View.GONE);
            mLoadingTV.setVisibility(View.GONE);
            mLoadView.setVisibility(View.VISIBLE);
        } else {
            for (MKOLUpdateElement element : mAllMapList) {
                // status 4 and 10 are listed as done
                if (element.status != MKOLUpdateElement.FINISHED && element.status != 10)
                    mLoadingMapList.add(element);
                else
                    mDoneMapList.add(element);
            }
            initTextView();
        }
    }

    /**
     * Each section header shows only when its list is non-empty, and the placeholder shows only
     * when both lists are empty. Example: 0 done and 2 loading hides the done header, shows the
     * loading header and hides the placeholder.
     */
    private void initTextView() {
        if (mDoneMapList.size() == 0)
            mDoneTV.setVisibility(View.GONE);
        else
            mDoneTV.setVisibility(View.VISIBLE);
        if (mLoadingMapList.size() == 0)
            mLoadingTV.setVisibility(View.GONE);
        else
            mLoadingTV.setVisibility(View.VISIBLE);
        if ((mDoneMapList == null || mDoneMapList.size() == 0) &&
                (mLoadingMapList == null || mLoadingMapList.size() == 0))
            mLoadView.setVisibility(View.VISIBLE);
        else
            mLoadView.setVisibility(View.GONE);
    }

    private void initView(View view) {
        mLoadingRecycleView = (RecyclerView) view.findViewById(R.id.loading_recycler_view);
        mDoneRecycleView = (RecyclerView) view.findViewById(R.id.done_recycler_view);
        mLoadingTV = (TextView) view.findViewById(R.id.ctiy_loadding_TV);
        mDoneTV = (TextView) view.findViewById(R.id.ctiy__TV);
        mLoadView = (TextView) view.findViewById(R.id.downlod_loadingview);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadPagerChange(boolean show) {
    }

    @Override
    public void onGetOfflineMapLoad(int type, int count) {
        // Only TYPE_DOWNLOAD_UPDATE changes the screen. TYPE_NEW_OFFLINE only logs the count, and
        // any other type is ignored.
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
                mDoneMapList.clear();
                mLoadingMapList.clear();
                // When getAllUpdateInfo returns null, both lists stay empty after the clears
                // above, so initTextView shows the placeholder.
                if (mOffline.getAllUpdateInfo() != null) {
                    for (MKOLUpdateElement element : mOffline.getAllUpdateInfo()) {
                        // status 4 and 10 are listed as done
                        if (element.status != MKOLUpdateElement.FINISHED && element.status != 10)
                            mLoadingMapList.add(element);
                        else
                            mDoneMapList.add(element);
                    }
                }
                initTextView();
                // The refilled list objects are passed to the adapters through their setmData
                // methods.
                mLoadingAdapter.setmData(mLoadingMapList);
                mDoneAdapter.setmData(mDoneMapList);
                break;
            case MKOfflineMap.TYPE_NEW_OFFLINE:
                Log.d("OfflineDemo", String.format("add offlinemap num:%d", count));
                break;
            default:
                break;
        }
    }
}
