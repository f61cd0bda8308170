package com.fennovel.smarthome.tuqiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.entity.MapAppEntity;
import com.fennovel.smarthome.tuqiang.R;

/**
 * 本机已安装的第三方地图列表：图标与名称
 */
public class NavigationAppAdapter extends BaseViewHolderAdapter<MapAppEntity, NavigationAppAdapter.Holder> {

    public NavigationAppAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.tuqiang_adapter_navigation_app, null);
    }

    @Override
    public Holder createAndBindViewHolder(View view, int position) {
        Holder holder = new Holder();
        holder.mIv = (ImageView) view.findViewById(R.id.tuqiang_iv_icon);
        holder.mTv = (TextView) view.findViewById(R.id.tuqiang_tv_name);
        return holder;
    }

    @Override
    public void bindDataToView(Holder holder, MapAppEntity entity, int position) {
        holder.mIv.setImageResource(entity.drawable);
        holder.mTv.setText(entity.name);
    }

    static class Holder {
        ImageView mIv;
        TextView mTv;
    }
}
