/*
 * Binds place search results to rows with the keywords above the address. A constructor flag
 * switches to a compact form for media search that pads the keywords and hides the address line.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.map.LocationResult;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.mapui.R;

public class MapSearchResultAdapter extends BaseViewHolderAdapter<LocationResult, MapSearchResultAdapter.ViewHolder> {
    /**
     * Stays false with the one-argument constructor.
     */
    private boolean isMediaSearchActivity = false;

    public MapSearchResultAdapter(Context mCtx) {
        super(mCtx);
    }

    public MapSearchResultAdapter(Context ctx, boolean isMediaSearchActivity) {
        super(ctx);
        this.isMediaSearchActivity = isMediaSearchActivity;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.mapui_device_search_foot_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int viewType) {
        ViewHolder vViewHolder = new ViewHolder();
        vViewHolder.address = (TextView) convertView.findViewById(R.id.device_fence_search_addr);
        vViewHolder.keywords = (TextView) convertView.findViewById(R.id.device_fence_search_key);
        return vViewHolder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, LocationResult location, int position) {
        holder.keywords.setText(location.keywords);
        if (isMediaSearchActivity) {
            // Padding is in pixels. The flag is fixed per adapter, so every row gets the same
            // layout change and nothing needs undoing on recycled views.
            holder.keywords.setPadding(0, 30, 0, 30);
            holder.address.setVisibility(View.GONE);
        }
        // Any address containing the substring "null" anywhere is shown blank, including one where
        // it is part of a real name.
        if (location.address.contains("null")) {
            holder.address.setText("");
        } else {

            holder.address.setText(location.address);
        }
    }

    static class ViewHolder {
        public TextView address;
        public TextView keywords;


    }

}
