/*
 * Grid adapter for choosing an icon. Each IconPojo's image is loaded with Glide from
 * Global.ICON_HOST plus "icon_<name>.png", with a default drawable on error. The entry whose flag
 * is true gets a green round background. setFlag keeps a single selection by clearing every flag,
 * setting one, and refreshing the grid.
 */
package com.fennovel.smarthome.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.entity.IconPojo;
import com.fennovel.smarthome.frame.global.Global;

public class TuqiangIconSelectAdapter extends BaseViewHolderAdapter<IconPojo,TuqiangIconSelectHolder> {
    private boolean mFlag=true;

    public TuqiangIconSelectAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.frame_adapter_icon_select,null);
    }

    /**
     * position must be within mDatas. For example, if entry 2 is flagged and 5 is tapped, only 5
     * stays true after the loop.
     */
    public void setFlag(int position){
        for(int i=0;i<mDatas.size();i++){
            mDatas.get(i).flag=false;
        }
        mDatas.get(position).flag=true;
        notifyDataSetChanged();
    }
    @Override
    public TuqiangIconSelectHolder createAndBindViewHolder(View view, int position) {
        TuqiangIconSelectHolder holder=new TuqiangIconSelectHolder();
        holder.mIvBg=(ImageView)view.findViewById(R.id.tuqiang_iv_bg);
        holder.mIv=(ImageView) view.findViewById(R.id.tuqiang_iv_icon);
        holder.mTv=(TextView)view.findViewById(R.id.tuqiang_tv_name);
        return holder;
    }

    @Override
    public void bindDataToView(TuqiangIconSelectHolder holder, IconPojo iconPojo, int position) {

        // For an icon named "a" the URL is ICON_HOST followed by "icon_a.png".
        Glide.with(mCtx).load(Global.ICON_HOST +
                "icon_" +
                iconPojo.icon + ".png").error(R.drawable.frame_default_head_icon).into(holder.mIv);
        // The background is set on every bind because grid cells are recycled.
        if(mDatas.get(position).flag){
            holder.mIvBg.setImageResource(R.drawable.frame_round_bg_green_shape);
        }else{
            holder.mIvBg.setImageResource(R.drawable.frame_round_bg_shape);
        }
    }
}
