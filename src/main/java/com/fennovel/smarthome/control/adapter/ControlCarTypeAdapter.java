/*
 * Shows car-type entries as list rows through the base holder adapter. Each row inflates the
 * contact item layout, a holder caches the row's name TextView, and binding writes the entry's
 * type name followed by its car-type name.
 */
package com.fennovel.smarthome.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.control.R;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.entity.SelectCarInfoEntity;

public class ControlCarTypeAdapter extends BaseViewHolderAdapter<SelectCarInfoEntity,ControlCarTypeHolder> {

    public ControlCarTypeAdapter(Context _context) {
        super(_context);
    }

    @Override
    public View createItemView(LayoutInflater _inflater, int _position) {
        // With a null root the inflater does not apply the layout's root layout_* attributes
        // against a parent.
        return _inflater.inflate(R.layout.control_item_contact, null);
    }

    @Override
    public ControlCarTypeHolder createAndBindViewHolder(View _itemView, int _position) {
        ControlCarTypeHolder item = new ControlCarTypeHolder();
        item.tv = (TextView) _itemView.findViewById(R.id.contact_name);
        return item;
    }

    @Override
    public void bindDataToView(ControlCarTypeHolder _holder, SelectCarInfoEntity _info, int _position) {

        // The two names are joined with no separator, so "A" and "Sedan" show as "ASedan".
        _holder.tv.setText(_info.typeName+_info.carTypeName);
    }
}
