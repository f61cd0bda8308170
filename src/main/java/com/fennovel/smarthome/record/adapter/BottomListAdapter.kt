/*
 * Shows ItemEntity rows as single text labels for a bottom list. createAndBindViewHolder finds the
 * name TextView in the inflated row and wraps it in a PromptToneViewholder, which bindDataToView
 * then fills with the entity's mShowName.
 */
package com.fennovel.smarthome.record.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.fennovel.smarthome.bean.ItemEntity
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.record.R

/*
* @description 底部列表适配器
*/
class BottomListAdapter(ctx: Context) : BaseViewHolderAdapter<ItemEntity, PromptToneViewholder>(ctx) {
  override fun createItemView(inflater: LayoutInflater, position: Int): View =
      inflater.inflate(R.layout.record_activity_prompt_tone_list_item, null)

  override fun createAndBindViewHolder(view: View, position: Int): PromptToneViewholder {

    val name = view.findViewById<TextView>(R.id.prompt_tone_name)
    return PromptToneViewholder(name)

  }

  override fun bindDataToView(holder: PromptToneViewholder, data: ItemEntity, position: Int) {

    holder.name.text = data.mShowName

    // The text color follows mChecked and is set on every bind, so a reused holder never keeps the
    // previous row's color.
    if (data.mChecked) {
      holder.name.setTextColor(Color.parseColor("#29b473"))
    } else {
      holder.name.setTextColor(Color.parseColor("#676767"))
    }

  }


}
