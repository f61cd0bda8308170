/*
 * Fills rows of a prompt tone list from PromptToneEntity items, each row being one TextView that
 * shows the entity's display name. createAndBindViewHolder looks that TextView up once, and
 * bindDataToView sets its text and its color.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.entity.PromptToneEntity;
import com.fennovel.smarthome.mapui.R;

public class SosAramTimeAdapter extends BaseViewHolderAdapter<PromptToneEntity, SosAramTimeAdapter.SosAramTimeHolder> {
    public SosAramTimeAdapter(Context context) {
        super(context);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.activity_prompt_tone_list_item, null);
    }

    @Override
    public SosAramTimeHolder createAndBindViewHolder(View contentView, int position) {
        SosAramTimeHolder item = new SosAramTimeHolder();
        item.name = (TextView) contentView.findViewById(R.id.prompt_tone_name);

        return item;
    }

    @Override
    public void bindDataToView(SosAramTimeHolder holder, PromptToneEntity data, int position) {
        holder.name.setText(data.getPromptToneShowName());
        // Both branches set a color, so a row's color depends only on the current entity's checked
        // flag and never on what the view showed before.
        if (data.isChecked()) {
            holder.name.setTextColor(Color.parseColor("#29b473"));
        } else {
            holder.name.setTextColor(Color.parseColor("#676767"));
        }

    }

    public class SosAramTimeHolder {
        public TextView name;
    }

}
