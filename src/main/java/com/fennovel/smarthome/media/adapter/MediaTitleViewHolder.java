/*
 * Header row of a grid media list that shows a date and a checkable box for picking a whole day.
 * The constructor inflates the layout with no parent and then forces full screen width and a 50dp
 * height through GridLayoutManager params. A click on the box toggles it and then passes the new
 * state, the adapter position and this holder to the registered listener, if there is one.
 */
package com.fennovel.smarthome.media.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.media.R;

public class MediaTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final AppCompatCheckedTextView mDayPick;
    public TextView tvMediaDate;

    public void setOnAllDayItemPickListener(onAllDayItemPickListener onAllDayItemPickListener) {
        mOnAllDayItemPickListener = onAllDayItemPickListener;
    }

    /**
     * Optional; when it is null, clicks still toggle the box but nothing is notified.
     */
    private onAllDayItemPickListener mOnAllDayItemPickListener;

    public MediaTitleViewHolder(Context pContext) {
        super(LayoutInflater.from(pContext).inflate(R.layout.media_title_layout,null));
        int width = Functions.getScreenWidth(pContext);
        int height = Functions.dip2px(pContext,50.0F);
        GridLayoutManager.LayoutParams vLayoutParams=new GridLayoutManager.LayoutParams(width,height);
        itemView.setLayoutParams(vLayoutParams);
        tvMediaDate=itemView.findViewById(R.id.tv_date);
        mDayPick=itemView.findViewById(R.id.ck_day_pick);
        mDayPick.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The toggle runs before the callback, so isPicked reports the state after the click.
        mDayPick.toggle();
        if (mOnAllDayItemPickListener != null){
            mOnAllDayItemPickListener.onAllDayItemPicked(mDayPick.isChecked(),getAdapterPosition(),this);
        }
    }

    public interface onAllDayItemPickListener {
        void onAllDayItemPicked(boolean isPicked, int position, MediaTitleViewHolder item);
    }
}
