/*
 * Binds route segments to list rows showing start and end times, start and end addresses, and
 * distance in kilometres. When a segment has no stored address, its coordinates are converted with
 * gpsConversion and resolved asynchronously through Map.getAddress. boundModel records which
 * segment a holder currently shows, so a late answer for a recycled row is discarded.
 * BaseViewHolderAdapter drives the sequence createItemView, createAndBindViewHolder,
 * bindDataToView.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.entity.Segment;
import com.fennovel.smarthome.mapui.R;

public class MapDeviceRouteAdapter extends BaseViewHolderAdapter<Segment, MapDeviceRouteAdapter.ViewHoder> {

    public MapDeviceRouteAdapter(Context mCtx) {
        super(mCtx);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        // Inflated with a null parent, so the layout root's own layout_ attributes are not
        // applied.
        return inflater.inflate(R.layout.mapui_device_route_item_new, null);
    }

    @Override
    public ViewHoder createAndBindViewHolder(View convertView, int viewType) {
        ViewHoder vTrackHistoryViewHoder = new ViewHoder();
        vTrackHistoryViewHoder.start_text_time = (TextView) convertView.findViewById(R.id.start_text_time);
        vTrackHistoryViewHoder.start_address = (TextView) convertView.findViewById(R.id.start_address);
        vTrackHistoryViewHoder.end_text_time = (TextView) convertView.findViewById(R.id.end_text_time);
        vTrackHistoryViewHoder.end_address = (TextView) convertView.findViewById(R.id.end_address);
        vTrackHistoryViewHoder.distance_text = (TextView) convertView.findViewById(R.id.distance_text);

        return vTrackHistoryViewHoder;
    }

    @Override
    public void bindDataToView(final ViewHoder holder, final Segment model, int position) {
        holder.start_text_time.setText(model.startTime);
        holder.end_text_time.setText(model.endTime);
        // Has to be set before any lookup starts, because the callbacks compare against it by
        // reference.
        holder.boundModel = model;
        // With no stored address the coordinates are converted and looked up; offline the address
        // text stays empty.
        if ("".equals(model.startAddr) || model.startAddr == null) {
            // Coordinates arrive as strings; a null or non-numeric value makes Double.parseDouble
            // throw.
            MyLatLng startLatLng = new MyLatLng(Double.parseDouble(model.startLat), Double.parseDouble(model.startLng));
            MyLatLng rectifyStartLatLng = startLatLng.gpsConversion(startLatLng);
            // Clears text left by the row's previous segment until the lookup answers.
            holder.start_address.setText("");
            // 0 means no network connection
            if (Functions.getNetworkState(mCtx) != 0) {
                Map.getAddress(mCtx, rectifyStartLatLng, new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String pAddress) {
                        // The callback writes into the holder only if it still shows this route,
                        // since the view may have been reused for another row.
                        if (holder.boundModel == model) {
                            holder.start_address.setText(pAddress);
                        }
                    }
                });
            }
        } else {
            holder.start_address.setText(model.startAddr);
        }
        // The end point goes through the same steps as the start point.
        if ("".equals(model.endAddr) || model.endAddr == null) {
            MyLatLng endLatLng = new MyLatLng(Double.parseDouble(model.endLat), Double.parseDouble(model.endLng));
            MyLatLng rectifyEndLatLng = endLatLng.gpsConversion(endLatLng);
            holder.end_address.setText("");
            if (Functions.getNetworkState(mCtx) != 0) {
                Map.getAddress(mCtx, rectifyEndLatLng, new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String pAddress) {
                        if (holder.boundModel == model) {
                            holder.end_address.setText(pAddress);
                        }
                    }
                });
            }
        } else {
            holder.end_address.setText(model.endAddr);
        }
        // Distance is in metres: 2345 becomes 2.345 and prints as "2.3km". The format uses the
        // default locale, so the decimal separator can be a comma.
        Float dis = (float) (model.distance / 1000.0);
        String result = String.format("%.1fkm", dis);
        holder.distance_text.setText(result);
    }

    class ViewHoder {
        TextView start_text_time;
        TextView start_address;
        TextView end_text_time;
        TextView end_address;
        TextView distance_text;
        /**
         * The segment last bound to this holder, checked by identity in both address callbacks.
         */
        Segment boundModel;
    }

}
