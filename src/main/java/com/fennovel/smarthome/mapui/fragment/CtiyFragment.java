/*
 * Lists offline map packages from the Baidu offline map SDK in three places: a fixed row for the
 * saved city (mSZ views), a fixed row for the record with cityID 1 (mZH views), and an expandable
 * list that first holds every top-level record with its child cities and later holds search
 * results. Download statuses live in mMapStatusMap, keyed by city name and shared with
 * ExpandableAdapter. updateMapStauts rebuilds that map from the SDK's local update list, and each
 * click handler writes status 2 into it before calling start. OfflineMapActivity forwards SDK
 * state callbacks to onGetOfflineMapState, which refreshes the map and both fixed rows, and
 * forwards pager changes to onCityPagerChange, which reloads the list.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.CityEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.mapui.OfflineMapActivity;
import com.fennovel.smarthome.mapui.R;
import com.fennovel.smarthome.mapui.adapter.ExpandableAdapter;
import com.fennovel.smarthome.mapui.adapter.GroupedRecyclerViewAdapter;
import com.fennovel.smarthome.mapui.holder.BaseViewHolder;
import com.fennovel.smarthome.mapui.layoutmanger.ScrollLinearLayoutManager;
import com.lanreto.frame.common.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class CtiyFragment extends BaseOfflineMapFragment implements OfflineMapActivity.OfflineMapStateListener, OfflineMapActivity.CityPagerChangeListener {

    private EditText mSearchET;
    private TextView mSZnameTV,mZHnameTV, mSZstatusTV,mZHstatusTV, mSZsizeTV,mZHsizeTV, mOtherTV, mZHhintIM;
    private ImageView mSZstatusIM,mZHstatusIM;
    private ScrollView mScrollView;
    private RecyclerView mRecycleView;
    private LinearLayoutManager mLayoutManager;
    private ExpandableAdapter mExpandableAdapter;
    /**
     * Saved city and province names, read in onAttach. initInfoData compares record names against
     * them to find the record for the SZ row, first among top-level records and then among the
     * province's child cities.
     */
    private String mCityName = "", mProvinceName = "";
    private MKOfflineMap mOffline;
    private OfflineMapActivity mActivity;
    /**
     * mLoadingIndex holds the cityID of the last progress report, so onGetOfflineMapState can tell
     * when the reporting city changes. mLoadingNum is recounted on every updateMapStauts.
     * mShenzhenID and mChinaBaseID are the IDs the two fixed rows' click handlers pass to start.
     */
    private int mLoadingIndex = -1, mShenzhenID,mChinaBaseID,mLoadingNum = 0;;
    /**
     * Name of the cityID 1 record, set in initInfoData. The ZH click handler uses it as its key
     * into mMapStatusMap, so it stays empty until initInfoData finds that record.
     */
    private String mChinaBase = "";

    /**
     * Group rows for the adapter. The adapter callbacks index this list with their group position,
     * so it must hold the same items the adapter was last given.
     */
    private ArrayList<CityEntity> mDatas = new ArrayList<>();
    private ArrayList<MKOLUpdateElement> localMapList = null;
    /**
     * Maps a city name to its SDK status, and a missing entry is read as status 0.
     * ExpandableAdapter receives this same map object, so clearing and refilling it here changes
     * what the adapter reads on its next bind.
     */
    private HashMap<String, Integer> mMapStatusMap = new HashMap<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not OfflineMapActivity. The reference
        // is needed later to register both listeners.
        mActivity = (OfflineMapActivity) context;
        // These are read before the view exists because onViewCreated sets the SZ row name from
        // mCityName.
        mCityName = SharedPre.getInstance(getActivity()).getMyCity();
        mProvinceName = SharedPre.getInstance(getActivity()).getMyProvince();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mapui_fragment_city, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. Views are bound first because initInfoData writes into them, and
        // initOfflineMap fills mDatas before initAdapter builds the adapter from that list.
        initView(view);
        mSZnameTV.setText(mCityName);
        initOfflineMap();
        initAdapter();
    }

    private void initOfflineMap() {
        // Every start, remove, search and progress query in this fragment goes through this one
        // MKOfflineMap instance obtained from Global.
        mOffline = Global.getOffline();
        mActivity.setOfflineMapStateListener(this);
        mActivity.setCityPagerChangeListener(this);
        initInfoData();
    }

    private void initInfoData() {
        // The status map is rebuilt before the fixed rows are drawn, because setShenZhen and
        // setChinaBase read their status from it. Unlike updateView, a null list here leaves the
        // map empty and skips the adapter notify.
        localMapList = mOffline.getAllUpdateInfo();
        updateMapStauts(localMapList);
        ArrayList<MKOLSearchRecord> records = mOffline.getOfflineCityList();
        mDatas.clear();
        for (MKOLSearchRecord record : records){
            // A top-level record matching the saved city fills the SZ row. Otherwise, a record
            // whose name matches the saved province is searched for a child with the city's name.
            // Every top-level record is added to mDatas whichever branch ran.
            if (record.cityName.equals(mCityName)){
                setShenZhen(record);
            }
            else if (record.cityName.equals(mProvinceName)){
                for (MKOLSearchRecord vRecord : record.childCities){
                    if (vRecord.cityName.equals(mCityName)){
                        setShenZhen(vRecord);
                    }
                }
            }else if (record.cityID == 1){
                mChinaBase = record.cityName;
                setChinaBase(record);
            }
            mDatas.add(new CityEntity(record,0));
            // On the first call from onViewCreated the adapter does not exist yet, and it is later
            // built with mDatas. On calls from onCityPagerChange the adapter is handed the list
            // again after each record is added.
            if (null != mExpandableAdapter)
                mExpandableAdapter.setmData(mDatas);
        }
    }

    // Status codes: 1 downloading, 2 waiting, 3 paused, 4/10 done, 5-9 error, otherwise not downloaded
    private void setShenZhen(MKOLSearchRecord record){
        // A city with no map entry gets status 0, which falls to the default branch: empty status
        // text and a clickable image. Every other branch makes the image unclickable.
        mShenzhenID = record.cityID;
        int status;
        if (mMapStatusMap.get(record.cityName) == null)
            status = 0;
        else
            status = mMapStatusMap.get(record.cityName);
        switch (status) {
            case 1:
            case 2:
                if (status == 1)
                    mSZstatusTV.setText("正在下载");
                if (status == 2)
                    mSZstatusTV.setText("等待下载");
                mSZstatusIM.setClickable(false);
                mSZstatusIM.setImageResource(R.drawable.frame_offline_map_loadding);
                mSZsizeTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                mSZstatusTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                break;
            case 3:
                mSZstatusTV.setText("暂停下载");
                mSZstatusIM.setClickable(false);
                mSZstatusIM.setImageResource(R.drawable.frame_offline_map_loadding);
                mSZsizeTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                mSZstatusTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                break;
            case MKOLUpdateElement.FINISHED:
            case 10:
                mSZstatusTV.setText("已下载");
                mSZstatusIM.setClickable(false);
                mSZstatusIM.setImageResource(R.drawable.frame_offline_map_loadded);
                mSZsizeTV.setTextColor(getResources().getColor(R.color.frame_common_color_bcbcbc));
                mSZstatusTV.setTextColor(getResources().getColor(R.color.frame_common_color_bcbcbc));
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                mSZstatusTV.setText("下载异常");
                mSZstatusIM.setClickable(false);
                mSZstatusIM.setImageResource(R.drawable.frame_offline_map_loadding);
                mSZsizeTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                mSZstatusTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                break;
            default:
                mSZstatusTV.setText("");
                mSZstatusIM.setClickable(true);
                mSZstatusIM.setImageResource(R.drawable.frame_offline_map_unload);
                mSZsizeTV.setTextColor(getResources().getColor(R.color.frame_color_343836));
                break;
        }
        // The size is written only while the text has at most one character. So the first size
        // shown stays, even when later calls pass a record with a different size.
        if (mSZsizeTV.getText().toString().length()<=1)
            mSZsizeTV.setText(getSize(record));
    }

    /**
     * Same status mapping as setShenZhen, with two differences: the image stays clickable in the
     * downloading, waiting, paused and error states, and the hint view is made visible once the
     * package is done.
     */
    private void setChinaBase(MKOLSearchRecord record){
        mChinaBaseID = record.cityID;
        mZHnameTV.setText(record.cityName);
        int status;
        if (mMapStatusMap.get(record.cityName) == null)
            status = 0;
        else
            status = mMapStatusMap.get(record.cityName);
        switch (status) {
            case 1:
            case 2:
                if (status == 1)
                    mZHstatusTV.setText("正在下载");
                if (status == 2)
                    mZHstatusTV.setText("等待下载");
                mZHstatusIM.setClickable(true);
                mZHstatusIM.setImageResource(R.drawable.frame_offline_map_loadding);
                mZHsizeTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                mZHstatusTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                break;
            case 3:
                if (status == 3)
                    mZHstatusTV.setText("暂停下载");
                mZHstatusIM.setClickable(true);
                mZHstatusIM.setImageResource(R.drawable.frame_offline_map_loadding);
                mZHsizeTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                mZHstatusTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                break;
            case MKOLUpdateElement.FINISHED:
            case 10:
                mZHstatusTV.setText("已下载");
                if (mZHhintIM.getVisibility() != View.VISIBLE)
                    mZHhintIM.setVisibility(View.VISIBLE);
                mZHstatusIM.setClickable(false);
                mZHstatusIM.setImageResource(R.drawable.frame_offline_map_loadded);
                mZHsizeTV.setTextColor(getResources().getColor(R.color.frame_common_color_bcbcbc));
                mZHstatusTV.setTextColor(getResources().getColor(R.color.frame_common_color_bcbcbc));
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                mZHstatusTV.setText("下载异常");
                mZHstatusIM.setClickable(true);
                mZHstatusIM.setImageResource(R.drawable.frame_offline_map_loadding);
                mZHsizeTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                mZHstatusTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                break;
            default:
                mZHstatusTV.setText("");
                mZHstatusIM.setClickable(true);
                mZHstatusIM.setImageResource(R.drawable.frame_offline_map_unload);
                mZHsizeTV.setTextColor(getResources().getColor(R.color.frame_color_343836));
                break;
        }
        mZHnameTV.setText(record.cityName);
        if (mZHsizeTV.getText().toString().length()<=1)
            mZHsizeTV.setText(getSize(record));
    }

    private void initAdapter() {
        ScrollLinearLayoutManager mLayoutManager = new ScrollLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setScrollEnabled(false);
        // The adapter receives the same mDatas list and mMapStatusMap objects that this fragment
        // later mutates.
        mExpandableAdapter = new ExpandableAdapter(getActivity(), mDatas, mMapStatusMap);
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setAdapter(mExpandableAdapter);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mExpandableAdapter.setOnDoenloadClickListener(new ExpandableAdapter.DoenloadClickListener() {
            @Override
            public void downloadClick(View view, int position, int status) {
                // Status 0 or 3 starts the download directly. Error statuses 5 to 9 call remove
                // before start. In both cases status 2 is written first, so the row reads as
                // waiting before the SDK reports progress; the next updateMapStauts replaces it
                // with the SDK's own value. Other statuses are ignored.
                switch (status) {
                    case 0:
                    case 3:
                        mMapStatusMap.put(mDatas.get(position).getRecord().cityName, 2);
                        mOffline.start(mDatas.get(position).getRecord().cityID);
                        mExpandableAdapter.setMapData(mMapStatusMap);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        mMapStatusMap.put(mDatas.get(position).getRecord().cityName, 2);
                        mOffline.remove(mDatas.get(position).getRecord().cityID);
                        mOffline.start(mDatas.get(position).getRecord().cityID);
                        mExpandableAdapter.setMapData(mMapStatusMap);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void downloadChildClick(View view, int grooupPosition, int position, int status) {
                // Applies the same rules as downloadClick to the child city at position inside the
                // group's record. Both indices address mDatas, so they must match the list the
                // adapter is showing.
                switch (status) {
                    case 0:
                    case 3:
                        mMapStatusMap.put(mDatas.get(grooupPosition).getRecord().childCities.get(position).cityName, 2);
                        mOffline.start(mDatas.get(grooupPosition).getRecord().childCities.get(position).cityID);
                        mExpandableAdapter.setMapData(mMapStatusMap);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        mMapStatusMap.put(mDatas.get(grooupPosition).getRecord().childCities.get(position).cityName, 2);
                        mOffline.remove(mDatas.get(grooupPosition).getRecord().childCities.get(position).cityID);
                        mOffline.start(mDatas.get(grooupPosition).getRecord().childCities.get(position).cityID);
                        mExpandableAdapter.setMapData(mMapStatusMap);

                        break;
                    default:
                        break;
                }
            }
        });

        mExpandableAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {

            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                ExpandableAdapter expandableAdapter = (ExpandableAdapter) adapter;
                // Toggles the tapped group open or closed, then notifyDataSetChanged rebinds every
                // row after either change.
                if (expandableAdapter.isExpand(groupPosition)) {
                    expandableAdapter.collapseGroup(groupPosition);
                } else {

                    expandableAdapter.expandGroup(groupPosition, true);
                }
                expandableAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds every view and installs the fixed-row and search listeners. It must run before
     * anything writes to these fields.
     */
    private void initView(View view) {
        mSearchET = (EditText) view.findViewById(R.id.ctiy_search_ET);
        mSZnameTV = (TextView) view.findViewById(R.id.ctiy_shenzhen_TV);
        mSZstatusTV = (TextView) view.findViewById(R.id.ctiy_status_TV);
        mSZsizeTV = (TextView) view.findViewById(R.id.ctiy_size_TV);
        mSZstatusIM = (ImageView) view.findViewById(R.id.ctiy_status_IV);
        mZHnameTV = (TextView) view.findViewById(R.id.ctiy_zh_TV);
        mZHstatusTV = (TextView) view.findViewById(R.id.zh_status_TV);
        mZHsizeTV = (TextView) view.findViewById(R.id.zh_size_TV);
        mZHstatusIM = (ImageView) view.findViewById(R.id.zh_status_IV);
        mZHhintIM = (TextView) view.findViewById(R.id.zh_hint_TV);
        mOtherTV = (TextView) view.findViewById(R.id.ctiy_other_TV);
        mScrollView = (ScrollView) view.findViewById(R.id.offline_scrollview);
        mRecycleView = (RecyclerView) view.findViewById(R.id.city_recycler_view);
        // The tap is accepted when the city has no status or its status is 0, 3 or 5 to 9, the
        // same set downloadClick acts on; here error states restart with start alone. The row is
        // set to waiting at once, and the image is disabled with setEnabled(false), so further
        // taps are not delivered to this listener.
        mSZstatusIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mMapStatusMap.get(mCityName) ||
                        mMapStatusMap.get(mCityName) == 0 ||
                        mMapStatusMap.get(mCityName) == 3 ||
                        mMapStatusMap.get(mCityName) == 5 ||
                        mMapStatusMap.get(mCityName) == 6 ||
                        mMapStatusMap.get(mCityName) == 7 ||
                        mMapStatusMap.get(mCityName) == 8 ||
                        mMapStatusMap.get(mCityName) == 9) {
                    mSZstatusTV.setText("等待下载");
                    mSZstatusIM.setEnabled(false);
                    mSZstatusIM.setImageResource(R.drawable.frame_offline_map_loadding);
                    mSZsizeTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                    mSZstatusTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                    mMapStatusMap.put(mCityName, 2);
                    mOffline.start(mShenzhenID);
                    mExpandableAdapter.setMapData(mMapStatusMap);
                }
            }
        });
        // Same checks and steps as the SZ handler, keyed by mChinaBase and starting mChinaBaseID.
        mZHstatusIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mMapStatusMap.get(mChinaBase) ||
                        mMapStatusMap.get(mChinaBase) == 0 ||
                        mMapStatusMap.get(mChinaBase) == 3 ||
                        mMapStatusMap.get(mChinaBase) == 5 ||
                        mMapStatusMap.get(mChinaBase) == 6 ||
                        mMapStatusMap.get(mChinaBase) == 7 ||
                        mMapStatusMap.get(mChinaBase) == 8 ||
                        mMapStatusMap.get(mChinaBase) == 9) {
                    mZHstatusTV.setText("等待下载");
                    mZHstatusIM.setEnabled(false);
                    mZHstatusIM.setImageResource(R.drawable.frame_offline_map_loadding);
                    mZHsizeTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                    mZHstatusTV.setTextColor(getResources().getColor(R.color.frame_color_29b473));
                    mMapStatusMap.put(mChinaBase, 2);
                    mOffline.start(mChinaBaseID);
                    mExpandableAdapter.setMapData(mMapStatusMap);
                }
            }
        });
        // The second lambda argument is the editor action id. Search and unspecified actions run
        // the lookup: an empty keyword reloads the full offline city list, and anything else goes
        // to searchCity.
        mSearchET.setOnEditorActionListener((v, keyCode, event) -> {
            boolean flag = false;
            if (keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_ACTION_UNSPECIFIED) {
                String keytag = mSearchET.getText().toString().trim();
                ArrayList<MKOLSearchRecord> records;
                if (keytag.isEmpty()) {
                    records = mOffline.getOfflineCityList();
                } else {
                    records = mOffline.searchCity(keytag);
                }
                // Only a non-empty result replaces mDatas, so a failed search keeps the previous
                // list and shows a toast. On success the scroll view jumps to mOtherTV's top, the
                // keyboard is toggled away, and true is returned to consume the action. Otherwise
                // false lets default handling run.
                if (null != records && records.size() > 0){
                    mDatas.clear();
                    for (MKOLSearchRecord record : records)
                        mDatas.add(new CityEntity(record,0));
                    mScrollView.scrollTo(0, mOtherTV.getTop());
                    mExpandableAdapter.setmData(mDatas);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    flag = true;
                }else{
                    showToast("未查询到该城市的离线包！");
                }
            }
            return flag;
        });
    }


    /**
     * Converts record.size from bytes to megabytes with one decimal and an M suffix. For example,
     * 1572864 / 1048576 = 1.5, which gives 1.5M, and a size of 0 gives 0.0M. The float cast keeps
     * the fraction that integer division would drop.
     */
    public String getSize(MKOLSearchRecord record) {
        DecimalFormat df = new DecimalFormat("0.0");
        String sizeUnit = "M";
        String num = df.format((float) record.size / (1024 * 1024));
        return num + sizeUnit;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the new hidden state; nothing is reloaded when the fragment is shown again.
        LogUtil.e("--------------111  onHiddenChanged----------------------" + hidden);

    }

    /**
     * This and the lifecycle overrides after it only call through to the superclass.
     */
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

    // type 0: download progress update, type 6: new offline package
    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            // For a progress update, state is the city ID passed to getUpdateInfo. A null result
            // is skipped, leaving every row unchanged.
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                if (update != null) {
                    // A full status refresh (updateView) runs only when the reporting city
                    // changes, or when mLoadingNum is 1 and ratio passes 99. Other progress ticks
                    // for the same city update only the top rows below. mLoadingNum is the
                    // number of downloading cities counted in updateMapStauts.
                    if (mLoadingIndex != update.cityID) {
                        mLoadingIndex = update.cityID;
                        updateView();
                    }else {
                        if (mLoadingNum == 1 && update.ratio > 99)
                            updateView();
                    }
                    // A search record is built from the update so setShenZhen and setChinaBase can
                    // be reused. The status goes into the map first because those methods read it
                    // from there. This put runs after any updateView above, so it overrides the
                    // value the full refresh wrote.
                    MKOLSearchRecord record = new MKOLSearchRecord();
                    record.cityID = update.cityID;
                    record.cityName = update.cityName;
                    record.size = update.size;
                    // Only the two fixed rows are redrawn on each tick. List rows pick up the new
                    // status only when the adapter next binds them, such as after updateView's
                    // notifyDataSetChanged.
                    if (update.cityName.equals(mCityName)) {
                        mMapStatusMap.put(record.cityName, update.status);
                        setShenZhen(record);
                    }
                    else if (record.cityID == 1){
                        mMapStatusMap.put(record.cityName, update.status);
                        setChinaBase(record);
                    }
                }
            }
            break;
            case MKOfflineMap.TYPE_NEW_OFFLINE:
                // Here state carries a count of new packages, and it is only logged.
                Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
                break;
            default:
                break;
        }
    }

    public void updateView() {
        // A null list from the SDK is replaced by an empty one, so updateMapStauts still clears
        // the map and notifies the adapter.
        localMapList = mOffline.getAllUpdateInfo();
        if (localMapList == null) {
            localMapList = new ArrayList<>();
        }
        updateMapStauts(localMapList);
    }

    public void updateMapStauts(ArrayList<MKOLUpdateElement> localMapList) {
        // Rebuilds the map from scratch, so cities missing from the local list lose their entry
        // and read as status 0 again. mLoadingNum counts only status 1 entries; for statuses 1, 1
        // and 2 it ends at 2.
        mMapStatusMap.clear();
        mLoadingNum = 0;
        if (null != localMapList){
            for (MKOLUpdateElement mapElement : localMapList) {
                mMapStatusMap.put(mapElement.cityName, mapElement.status);
                if (mapElement.status == 1)
                    mLoadingNum++;
            }
            if (mExpandableAdapter != null)
                mExpandableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCityPagerChange(boolean isExpand) {
        // Only an expand reloads: it rebuilds the status map and refills mDatas from the full city
        // list, which also replaces any search result on screen.
        if (isExpand)
            initInfoData();
    }


}
