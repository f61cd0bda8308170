/*
 * Shows prompt tones by their display name and marks checked entries with a different text color;
 * each row keeps a single TextView.
 */
package com.fennovel.smarthome.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fennovel.smarthome.R
import com.fennovel.smarthome.entity.PromptToneEntity
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter

class PromptToneListAdapter(ctx: Context) : BaseViewHolderAdapter<PromptToneEntity, PromptToneViewholder>(ctx) {

    override fun createItemView(inflater: LayoutInflater, position: Int): View {
        return inflater.inflate(R.layout.activity_prompt_tone_list_item, null)
    }

    override fun createAndBindViewHolder(view: View, position: Int): PromptToneViewholder {
        // Only the prompt_tone_name view is kept, and the cast throws if that id is not a
        // TextView.
        return PromptToneViewholder(
            view.findViewById<View>(R.id.prompt_tone_name) as TextView
        )
    }

    override fun bindDataToView(holder: PromptToneViewholder, data: PromptToneEntity, position: Int) {

        holder.name.text = data.promptToneShowName

        // Both branches set a color because a reused row may still carry the color of a previously
        // bound entry.
        if (data.isChecked) {
            holder.name.setTextColor(Color.parseColor("#29b473"))
        } else {
            holder.name.setTextColor(Color.parseColor("#676767"))
        }
    }
}
