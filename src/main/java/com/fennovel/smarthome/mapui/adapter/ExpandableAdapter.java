/*
 * Shows offline-map cities as groups with optional child cities on top of
 * GroupedRecyclerViewAdapter. It uses mDatas for the tree and mMapStatusMap, keyed by city name,
 * for each city's download status. Every group has a header and no footer. A header whose record
 * has no childCities acts as a downloadable city, while one with childCities works as an
 * expand/collapse toggle. Child rows exist only while their group is expanded, because
 * getChildrenCount reads the expand flag stored on each CityEntity, and expandGroup and
 * collapseGroup flip it. Download taps go to DoenloadClickListener with the positions and the
 * status seen at bind time.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.fennovel.smarthome.frame.entity.CityEntity;
import com.fennovel.smarthome.mapui.R;
import com.fennovel.smarthome.mapui.holder.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableAdapter extends GroupedRecyclerViewAdapter {

    /**
     * 数据源
     */
    private ArrayList<CityEntity> mDatas;
    /**
     * 地图状态Map<城市名称，状态>
     */
    private HashMap<String, Integer> mMapStatusMap = new HashMap<>();
    /**
     * Receives download taps. It must be set before a leaf header or child status button is
     * tapped, since the handlers call it directly.
     */
    private DoenloadClickListener mListener;
    private Context mComtext;

    /**
     * Leaves mDatas null, so getGroupCount reports 0 until setmData supplies a list. The status
     * map starts empty, so every city binds as status 0.
     */
    public ExpandableAdapter(Context context) {
        super(context);
        this.mComtext = context;

    }

    public ExpandableAdapter(Context context, ArrayList<CityEntity> datas, HashMap<String, Integer> mapStatusMap) {
        super(context);
        this.mComtext = context;
        this.mDatas = datas;
        // Replaces the default empty map. The map must not be null, since binding calls get on it
        // without a check.
        this.mMapStatusMap = mapStatusMap;
    }

    /**
     * 更新数据
     *
     * @param mData
     */
    public void setmData(ArrayList<CityEntity> mData) {
        mDatas = mData;
        notifyDataSetChanged();
    }

    /**
     * 更新地图状态
     */
    public void setMapData(HashMap<String, Integer> mapStatusMap) {
        this.mMapStatusMap = mapStatusMap;
        // Rebinds every row so that headers and children pick up the new statuses by city name.
        notifyDataSetChanged();
    }

    /***
     * 获得数据源
     *
     * @return
     */
    public ArrayList<CityEntity> getmDatas() {
        // Returns the held list itself, so changes made to it show only after setmData or a notify
        // call.
        return mDatas;
    }

    @Override
    public int getGroupCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A collapsed group reports 0 children, and so does an expanded group whose childCities is
        // null.
        if (isExpand(groupPosition)) {
            ArrayList<MKOLSearchRecord> children = mDatas.get(groupPosition).getRecord().childCities;
            return children == null ? 0 : children.size();
        } else {
            return 0;
        }
    }

    /**
     * The expand flag lives on the CityEntity itself, so it survives setMapData but follows
     * whatever entities setmData passes in.
     */
    public boolean isExpand(int groupPosition) {
        CityEntity entity = mDatas.get(groupPosition);
        return entity.isExpand();
    }

    @Override
    public boolean hasHeader(int groupPosition) {

        // Every group gets a header; it is the row that names the top-level city.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Footers are off for every group; getFooterLayout and onBindFooterViewHolder are left
        // empty to match.
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.mapui_city_item_head_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.mapui_city_item_layout;

    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {
        holder.setText(R.id.item_city_name, mDatas.get(groupPosition).getRecord().cityName);

        // Only a record without childCities is drawn as a downloadable city. A record with a
        // non-null childCities list, even an empty one, is drawn as a toggle instead.
        if (mDatas.get(groupPosition).getRecord().childCities == null) {
            // The status comes from mMapStatusMap by city name. A name with no entry counts as 0
            // and falls to the default branch, so a city that has never been queued shows an empty
            // label and the unload icon.
            int status = mMapStatusMap.get(mDatas.get(groupPosition).getRecord().cityName) == null ? 0 :
                    mMapStatusMap.get(mDatas.get(groupPosition).getRecord().cityName);

            // Cases 1, 2 and 3 show the loading icon with green text, FINISHED and 10 show the
            // loaded icon with grey text, and 5 to 9 show the error label. All of these except 5
            // to 9 call setEnable(false) on the status button, so only error and default rows
            // leave it enabled.
            switch (status) {
                case 1://正在下载
                case 2://等待下载
                    if (status == 1) {
                        holder.setText(R.id.item_city_load, "正在下载");
                    }
                    if (status == 2) {
                        holder.setText(R.id.item_city_load, "等待下载");
                    }

                    holder.setEnable(R.id.item_city_status, false);
                    holder.setImageButtonResource(R.id.item_city_status, R.drawable.frame_offline_map_loadding);
                    holder.setTextColor(R.id.item_city_load, mComtext.getResources().getColor(R.color.frame_color_29b473));
                    holder.setTextColor(R.id.item_city_size, mComtext.getResources().getColor(R.color.frame_color_29b473));
                    break;
                case MKOLUpdateElement.FINISHED://已完成下载
                case 10:
                    holder.setText(R.id.item_city_load, "已下载");
                    holder.setEnable(R.id.item_city_status, false);
                    holder.setImageButtonResource(R.id.item_city_status, R.drawable.frame_offline_map_loadded);

                    holder.setTextColor(R.id.item_city_size, mComtext.getResources().getColor(R.color.frame_common_color_bcbcbc));
                    holder.setTextColor(R.id.item_city_load, mComtext.getResources().getColor(R.color.frame_common_color_bcbcbc));

                    break;
                case 3://暂停下载

                    holder.setText(R.id.item_city_load, "暂停下载");
                    holder.setEnable(R.id.item_city_status, false);
                    holder.setImageButtonResource(R.id.item_city_status, R.drawable.frame_offline_map_loadding);
                    holder.setTextColor(R.id.item_city_load, mComtext.getResources().getColor(R.color.frame_color_29b473));
                    holder.setTextColor(R.id.item_city_size, mComtext.getResources().getColor(R.color.frame_color_29b473));
                    break;


                case 5://下载异常
                case 6:
                case 7:
                case 8:
                case 9:

                    holder.setText(R.id.item_city_load, "下载异常");
                    holder.setEnable(R.id.item_city_status, true);
                    holder.setImageButtonResource(R.id.item_city_status, R.drawable.frame_offline_map_unload);
                    holder.setTextColor(R.id.item_city_load, mComtext.getResources().getColor(R.color.frame_color_343836));
                    holder.setTextColor(R.id.item_city_size, mComtext.getResources().getColor(R.color.frame_color_343836));
                    break;
                default:
                    holder.setText(R.id.item_city_load, "");
                    holder.setEnable(R.id.item_city_status, true);
                    holder.setImageButtonResource(R.id.item_city_status, R.drawable.frame_offline_map_unload);
                    holder.setTextColor(R.id.item_city_size, mComtext.getResources().getColor(R.color.frame_color_343836));
                    break;

            }
            // The header size comes from CityEntity.getSize(), unlike child rows, which format
            // their own record through getSize here.
            holder.setText(R.id.item_city_size, mDatas.get(groupPosition).getSize());
            // The status is copied into a final local so the anonymous listener can capture it.
            // The tap therefore reports the status as of this bind, and a changed status reaches
            // the listener only after a rebind such as setMapData.
            final int boundStatus = status;
            holder.getDownLoadImg(R.id.item_city_status).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.downloadClick(v, groupPosition, boundStatus);

                }
            });

        } else {
            // Toggle headers clear the load and size labels, which a recycled holder may still
            // carry from a leaf city.
            holder.setText(R.id.item_city_load, "");
            holder.setText(R.id.item_city_size, "");
            holder.setEnable(R.id.item_city_status, true);
            // The arrow follows the current expand flag: up when expanded, down when collapsed.
            if (isExpand(groupPosition)) {
                holder.setImageResource(R.id.item_city_status, R.drawable.frame_offline_map_up);
            } else {
                holder.setImageResource(R.id.item_city_status, R.drawable.frame_offline_map_down);
            }
            holder.getDownLoadImg(R.id.item_city_status).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Collapse takes the non-animated path, while expand takes the animated one.
                    // The notifyDataSetChanged afterwards rebinds this header so its arrow flips,
                    // since the arrow is set only during bind.
                    if (isExpand(groupPosition)) {
                        collapseGroup(groupPosition);
                    } else {
                        expandGroup(groupPosition, true);
                    }
                    notifyDataSetChanged();

                }
            });
        }


    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        // childPosition stays within childCities because getChildrenCount sizes the group from
        // that same list while it is expanded.
        holder.setText(R.id.item_city_name, mDatas.get(groupPosition).getRecord().childCities.get(childPosition).cityName);
        // Uses the same name lookup as leaf headers: a child city with no map entry binds as
        // status 0.
        int status = mMapStatusMap.get(mDatas.get(groupPosition).getRecord().childCities.get(childPosition).cityName) == null ? 0 :
                mMapStatusMap.get(mDatas.get(groupPosition).getRecord().childCities.get(childPosition).cityName);

        // Maps status to label, icon, colours and setEnable exactly as for leaf headers.
        switch (status) {
            case 1://正在下载
            case 2://等待下载
                if (status == 1) {
                    holder.setText(R.id.item_city_load, "正在下载");
                }
                if (status == 2) {
                    holder.setText(R.id.item_city_load, "等待下载");
                }

                holder.setEnable(R.id.item_city_status, false);
                holder.setImageButtonResource(R.id.item_city_status, R.drawable.frame_offline_map_loadding);
                holder.setTextColor(R.id.item_city_load, mComtext.getResources().getColor(R.color.frame_color_29b473));
                holder.setTextColor(R.id.item_city_size, mComtext.getResources().getColor(R.color.frame_color_29b473));
                break;
            case MKOLUpdateElement.FINISHED://已完成下载
            case 10:
                holder.setText(R.id.item_city_load, "已下载");
                holder.setEnable(R.id.item_city_status, false);
                holder.setImageButtonResource(R.id.item_city_status, R.drawable.frame_offline_map_loadded);

                holder.setTextColor(R.id.item_city_size, mComtext.getResources().getColor(R.color.frame_common_color_bcbcbc));
                holder.setTextColor(R.id.item_city_load, mComtext.getResources().getColor(R.color.frame_common_color_bcbcbc));

                break;
            case 3://暂停下载

                holder.setText(R.id.item_city_load, "暂停下载");
                holder.setEnable(R.id.item_city_status, false);
                holder.setImageButtonResource(R.id.item_city_status, R.drawable.frame_offline_map_loadding);
                holder.setTextColor(R.id.item_city_load, mComtext.getResources().getColor(R.color.frame_color_29b473));
                holder.setTextColor(R.id.item_city_size, mComtext.getResources().getColor(R.color.frame_color_29b473));
                break;


            case 5://下载异常
            case 6:
            case 7:
            case 8:
            case 9:

                holder.setText(R.id.item_city_load, "下载异常");
                holder.setEnable(R.id.item_city_status, true);
                holder.setImageButtonResource(R.id.item_city_status, R.drawable.frame_offline_map_unload);
                holder.setTextColor(R.id.item_city_load, mComtext.getResources().getColor(R.color.frame_color_343836));
                holder.setTextColor(R.id.item_city_size, mComtext.getResources().getColor(R.color.frame_color_343836));
                break;
            default:
                holder.setText(R.id.item_city_load, "");
                holder.setEnable(R.id.item_city_status, true);
                holder.setImageButtonResource(R.id.item_city_status, R.drawable.frame_offline_map_unload);
                holder.setTextColor(R.id.item_city_size, mComtext.getResources().getColor(R.color.frame_color_343836));
                break;

        }
        // The child's size is its record's size field, converted by getSize.
        holder.setText(R.id.item_city_size, getSize(mDatas.get(groupPosition).getRecord().childCities.get(childPosition)));
        final int boundStatus = status;
        holder.getDownLoadImg(R.id.item_city_status).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes both group and child positions so the listener can find the record
                // through getmDatas(). The status is the value captured at bind.
                mListener.downloadChildClick(v, groupPosition, childPosition, boundStatus);

            }
        });

    }

    /**
     * 单位转换
     *
     * @param mkolUpdateElement
     * @return
     */
    public String getSize(MKOLSearchRecord mkolUpdateElement) {
        // Divides size by 1048576 and keeps one decimal. For example, size 3670016 gives 3.5 and
        // so "3.5M".
        DecimalFormat df = new DecimalFormat("0.0");
        String num = df.format((float) mkolUpdateElement.size / 1048576);
        return num + "M";
    }

    public void expandGroup(int groupPosition, boolean animate) {
        // The flag is set first because getChildrenCount returns 0 while it is false, so any count
        // taken during insertChildren or changeDataSet must see the expanded state.
        mDatas.get(groupPosition).setExpand(true);
        if (animate) {
            insertChildren(groupPosition);
        } else {
            changeDataSet();
        }
    }

    public void collapseGroup(int groupPosition) {
        // Defaults to the non-animated path, which goes through changeDataSet.
        collapseGroup(groupPosition, false);
    }

    public void collapseGroup(int groupPosition, boolean animate) {
        // The flag is cleared before removeChildren or changeDataSet for the same reason as in
        // expandGroup: the child count must already read 0.
        mDatas.get(groupPosition).setExpand(false);
        if (animate) {
            removeChildren(groupPosition);
        } else {
            changeDataSet();
        }
    }

    public void setOnDoenloadClickListener(DoenloadClickListener pLstener) {
        this.mListener = pLstener;
    }

    /**
     * downloadClick serves leaf headers and gets the group position; downloadChildClick serves
     * child rows and gets both group and child positions.
     */
    public interface DoenloadClickListener {
        void downloadClick(View pView, int pPosition, int status);

        void downloadChildClick(View pView, int pPosition, int pChildPosition, int status);
    }
}
