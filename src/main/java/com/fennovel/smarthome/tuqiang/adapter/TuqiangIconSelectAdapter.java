/*
 * Lists selectable icons. Glide loads each picture from a URL built from the item's icon value,
 * and a green ring sits behind the item whose flag is set. setFlag moves that selection and
 * redraws the list; the items come from the base adapter's mDatas.
 */
package com.fennovel.smarthome.tuqiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.tuqiang.R;
import com.fennovel.smarthome.tuqiang.pojo.IconPojo;

public class TuqiangIconSelectAdapter extends BaseViewHolderAdapter<IconPojo, TuqiangIconSelectHolder> {

    private boolean mFlag = true;

    public TuqiangIconSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int i) {
        return inflater.inflate(R.layout.tuqiang_adapter_icon_select, null);
    }

    /**
     * Clears every flag and then sets the chosen one, so exactly one item is selected afterwards.
     * position must be a valid index into mDatas.
     */
    public void setFlag(int position) {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).flag = false;
        }
        mDatas.get(position).flag = true;
        notifyDataSetChanged();
    }

    @Override
    public TuqiangIconSelectHolder createAndBindViewHolder(View view, int i) {
        TuqiangIconSelectHolder holder = new TuqiangIconSelectHolder();
        holder.mIvBg = view.findViewById(R.id.tuqiang_iv_bg);
        holder.mIv = view.findViewById(R.id.tuqiang_iv_icon);
        holder.mTv = view.findViewById(R.id.tuqiang_tv_name);
        return holder;
    }

    @Override
    public void bindDataToView(TuqiangIconSelectHolder holder, IconPojo pIconPojo, int i) {
        // For icon "5" the URL is Global.ICON_HOST + "icon_5.png"; a failed load shows the default
        // head icon.
        Glide.with(mCtx).load(Global.ICON_HOST + "icon_" + pIconPojo.icon + ".png").error(R.drawable.frame_default_head_icon).into(holder.mIv);
        // Both branches set the background on every bind, so a reused view never keeps another
        // item's ring.
        if (mDatas.get(i).flag) {
            holder.mIvBg.setImageResource(R.drawable.frame_round_bg_green_shape);
        } else {
            holder.mIvBg.setImageResource(R.drawable.frame_round_bg_shape);
        }
    }


}
