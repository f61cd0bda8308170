/*
 * Wheel adapter over a list of RecordTimeBean. Each row shows getRecordTimeName and is tagged with
 * getRecordTimeIns, so a caller can read the value from the view. The row at currentIndex is drawn
 * green and the others grey. The constructor passes currentItem and the size bounds to the base
 * class and sets views_tempValue as the text view.
 */
package com.fennovel.smarthome.frame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.entity.RecordTimeBean;
import com.fennovel.smarthome.frame.views.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class SelectRecordTimeAdapter extends AbstractWheelTextAdapter {
    private List<RecordTimeBean> list;
    private String selectColor = "#29b473";
    private String noSelectColor = "#676767";


    public SelectRecordTimeAdapter(Context context, List<RecordTimeBean> list, int currentItem, int maxsize, int minSize) {
        super(context, R.layout.frame_views_item_year, 0, currentItem, maxsize, minSize);
        this.list = list;
        setItemTextResource(R.id.views_tempValue);
        notifyDataChangedEvent();
    }
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        // index must lie within list, and the tag carries the record value rather than the
        // displayed name.
        view.setTag(list.get(index).getRecordTimeIns());
        TextView textView = getTextView(view, itemTextResourceId);
        if (textView != null) {
            // Colour is set on every call because a cached view may come from a row that was
            // selected before.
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
        return list.get(index).getRecordTimeName();

    }

}
