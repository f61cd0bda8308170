/*
 * Shows offline-map download items in a RecyclerView list, one row per MKOLUpdateElement, each
 * with the city name, a status label and icon, a size string and a progress bar fed from ratio.
 * onCreateViewHolder inflates the row, and CityViewHolder looks up its views once;
 * onBindViewHolder then fills them from mData for each position. Taps on the status and delete
 * icons go to the DoenloadClickListener with the row position and that item's current status.
 * setmData swaps the list and redraws every row.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.fennovel.smarthome.mapui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CityMapAdapter extends RecyclerView.Adapter<CityMapAdapter.CityViewHolder> {

    /**
     * 数据源
     */
    private ArrayList<MKOLUpdateElement> mData;
    /**
     * Receives status and delete icon taps; it must be set through setOnDoenloadClickListener
     * before any tap, since both click handlers call it directly.
     */
    private DoenloadClickListener mListener;
    /**
     * Only the two-argument constructor sets this. onBindViewHolder reads colours through it for
     * status 3 and 5 to 9, so the one-argument constructor fits only lists without those statuses.
     */
    private Context mComtext;

    public CityMapAdapter(ArrayList<MKOLUpdateElement> pData) {
        mData = pData;
    }

    public CityMapAdapter(Context pComtext, ArrayList<MKOLUpdateElement> mData) {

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
        // Rebinds all rows; a null list makes getItemCount report 0 rather than fail.
        notifyDataSetChanged();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mapui_city_loading_item_layout, parent, false);
        return new CityViewHolder(v);
    }

    /**
     * 静态ViewHolder
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView mCityTV, mSizeTV, mStatusTV;
        ImageView mStatusIM, mDeleteIM;
        ProgressBar mProgressBar;

        public CityViewHolder(View itemView) {
            super(itemView);
            mCityTV = (TextView) itemView.findViewById(R.id.item_city_name);
            mStatusTV = (TextView) itemView.findViewById(R.id.item_city_down);
            mSizeTV = (TextView) itemView.findViewById(R.id.item_city_size);
            mStatusIM = (ImageView) itemView.findViewById(R.id.item_city_status);
            mDeleteIM = (ImageView) itemView.findViewById(R.id.item_city_delete);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.item_city_progress);

        }
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, final int position) {
        holder.mCityTV.setText(mData.get(position).cityName);
        // Status 3 and 5 to 9 show a visible red label with the loading icon. Anything else shows
        // the pause icon and hides the label as INVISIBLE, so the row keeps its layout space.
        switch (mData.get(position).status) {
            case 3://暂停
                holder.mStatusTV.setVisibility(View.VISIBLE);
                holder.mStatusTV.setText("已暂停");
                holder.mStatusIM.setImageResource(R.drawable.frame_offline_map_loadding);
                holder.mStatusTV.setTextColor(mComtext.getResources().getColor(R.color.frame_color_fd5757));
                break;
            case 5://下载异常
            case 6:
            case 7:
            case 8:
            case 9:
                holder.mStatusTV.setVisibility(View.VISIBLE);
                holder.mStatusTV.setText("下载异常");
                holder.mStatusIM.setImageResource(R.drawable.frame_offline_map_loadding);
                holder.mStatusTV.setTextColor(mComtext.getResources().getColor(R.color.frame_color_fd5757));
                break;
            default:
                holder.mStatusIM.setImageResource(R.drawable.frame_offline_map_pause);
                holder.mStatusTV.setVisibility(View.INVISIBLE);
                break;

        }


        holder.mSizeTV.setText(getSize(mData.get(position)));
        // ratio is passed unscaled to setProgress.
        holder.mProgressBar.setProgress(mData.get(position).ratio);


        holder.mStatusIM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The status is read from mData at tap time rather than captured at bind, so a
                // status changed in place in the list reaches the listener without a rebind.
                mListener.downloadClick(v, position, mData.get(position).status);

            }
        });
        holder.mDeleteIM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.deleteClick(v, position, mData.get(position).status);

            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list means an empty list rather than an exception.
        return mData == null ? 0 : mData.size();
    }


    /**
     * 单位转换
     *
     * @param mkolUpdateElement
     * @return
     */
    public String getSize(MKOLUpdateElement mkolUpdateElement) {
        // Divides size by 1048576 (1024 times 1024) and keeps one decimal. For example, size
        // 1572864 gives 1.5 and so "1.5M", and size 0 gives "0.0M".
        DecimalFormat df = new DecimalFormat("0.0");
        String num = df.format((float) mkolUpdateElement.size / 1048576);
        return num + "M";
    }


    public void setOnDoenloadClickListener(DoenloadClickListener pLstener) {
        this.mListener = pLstener;
    }

    /**
     * Both callbacks get the tapped icon view, the adapter position captured when the row was
     * bound, and the item's status.
     */
    public interface DoenloadClickListener {
        void downloadClick(View pView, int pPosition, int status);

        void deleteClick(View pView, int pPosition, int status);
    }
}
