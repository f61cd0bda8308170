/*
 * Lists offline maps that are already downloaded, one row per MKOLUpdateElement, each with the
 * city name, size, an update marker and a delete icon. onCreateViewHolder inflates the rows, and
 * onBindViewHolder fills them from mData. Taps on the update and delete icons go to
 * DoenloadClickListener with the position and the item's update flag. The row's cityID decides
 * whether the delete icon or a hint text is shown. setmData replaces the list and redraws all
 * rows.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.fennovel.smarthome.mapui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CityMapDoneAdapter extends RecyclerView.Adapter<CityMapDoneAdapter.CityViewHolder> {

    /**
     * 数据源
     */
    private ArrayList<MKOLUpdateElement> mData;
    private DoenloadClickListener mListener;
    private Context mComtext;

    /**
     * With this constructor mComtext is null; binding reads the colour through the row's own view.
     */
    public CityMapDoneAdapter(ArrayList<MKOLUpdateElement> pData) {
        mData = pData;
    }

    public CityMapDoneAdapter(Context pComtext, ArrayList<MKOLUpdateElement> mData) {

        this.mData = mData;
        mComtext = pComtext;

    }


    /**
     * 更新数据
     *
     * @param mData
     */
    public void setmData(ArrayList<MKOLUpdateElement> mData) {
        this.mData = mData;
        // Rebinds every row; passing null empties the list, since getItemCount reports 0 for it.
        notifyDataSetChanged();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mapui_city_done_item_layout, parent, false);
        return new CityViewHolder(v);
    }

    /**
     * 静态ViewHolder
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView mCityTV, mSizeTV, mStatusTV, mHintTV;
        ImageView mStatusIM, mDeleteIM;

        public CityViewHolder(View itemView) {
            super(itemView);
            mCityTV = (TextView) itemView.findViewById(R.id.ctiy_zh_TV);
            mStatusTV = (TextView) itemView.findViewById(R.id.zh_status_TV);
            mSizeTV = (TextView) itemView.findViewById(R.id.zh_size_TV);
            mStatusIM = (ImageView) itemView.findViewById(R.id.zh_status_IV);
            mDeleteIM = (ImageView) itemView.findViewById(R.id.zh_delete_IV);
            mHintTV = (TextView) itemView.findViewById(R.id.zh_hint_TV);

        }
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, final int position) {
        holder.mCityTV.setText(mData.get(position).cityName);
        // When update is set, the label reads "有更新" in red and the refresh icon shows. Otherwise
        // the label is emptied and the icon set GONE, so its tap listener cannot be reached. Both
        // branches reset the label and icon because a recycled holder would otherwise keep the
        // previous row's state.
        if (mData.get(position).update) {
            holder.mStatusTV.setText("有更新");
            holder.mStatusIM.setVisibility(View.VISIBLE);
            holder.mStatusIM.setImageResource(R.drawable.frame_offline_map_refresh);
            holder.mStatusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.frame_color_fd5757));
        } else {
            holder.mStatusTV.setText("");
            holder.mStatusIM.setVisibility(View.GONE);

        }


        // A cityID of 1 swaps the delete icon for the hint text. Both branches set both views,
        // because recycled rows would otherwise keep the previous row's visibility.
        if (mData.get(position).cityID == 1) {
            holder.mHintTV.setVisibility(View.VISIBLE);
            holder.mDeleteIM.setVisibility(View.GONE);
        } else {
            holder.mHintTV.setVisibility(View.GONE);
            holder.mDeleteIM.setVisibility(View.VISIBLE);

        }


        holder.mSizeTV.setText(getSize(mData.get(position)));


        holder.mStatusIM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // update is read from mData at tap time, so the listener sees the flag as it
                // stands in the list when the icon is tapped.
                mListener.updateClick(v, position, mData.get(position).update);

            }
        });
        holder.mDeleteIM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete callback also carries the update flag, read at tap time.
                mListener.deletdeClick(v, position, mData.get(position).update);

            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }


    /**
     * 单位转换
     *
     * @param mkolUpdateElement
     * @return
     */
    public String getSize(MKOLUpdateElement mkolUpdateElement) {
        // Uses the same conversion as the download list: size divided by 1048576, kept to one
        // decimal. For example, size 5242880 gives "5.0M".
        DecimalFormat df = new DecimalFormat("0.0");
        String num = df.format((float) mkolUpdateElement.size / 1048576);
        return num + "M";
    }


    public void setOnDoenloadClickListener(DoenloadClickListener pLstener) {
        this.mListener = pLstener;
    }

    /**
     * Must be set through setOnDoenloadClickListener before any icon is tapped, since both click
     * handlers call it directly.
     */
    public interface DoenloadClickListener {
        void updateClick(View pView, int pPosition, boolean update);

        void deletdeClick(View pView, int pPosition, boolean update);
    }
}
