/*
 * Wheel adapter over plain strings. Each row shows its string, uses that same string as the view
 * tag, and is coloured green when it is at currentIndex and grey otherwise. The layout, text view
 * id and size bounds match SelectRecordTimeAdapter, and only the item type and tag differ.
 */
package com.fennovel.smarthome.frame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.views.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeAdapter extends AbstractWheelTextAdapter {

    List<String> list;

    private String selectColor = "#29b473";
    private String noSelectColor = "#676767";
    public SelectTimeAdapter(Context context, List<String> list, int currentItem, int maxsize, int minSize) {
        super(context, R.layout.frame_views_item_year, 0, currentItem, maxsize, minSize);
        this.list = list;
        setItemTextResource(R.id.views_tempValue);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        // The tag is the displayed string itself, so a caller can read the value straight from the
        // view.
        view.setTag(list.get(index));
        TextView textView = getTextView(view, itemTextResourceId);
        if (textView != null) {
            // Recoloured on every call, since a cached view may still carry the selected colour.
            if (index == currentIndex) {
                textView.setTextColor(Color.parseColor(selectColor));
            } else {
                textView.setTextColor(Color.parseColor(noSelectColor));
            }}
            return view;
    }



    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return list.get(index);

    }


    @Override
    public ArrayList<View> getTestViews() {
        return super.getTestViews();
    }
}
