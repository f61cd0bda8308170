/*
 * Fills a list with system messages, each shown as a card row. createItemView inflates the row
 * layout, and createAndBindViewHolder wraps its five views in a SystemNewsViewHolder.
 * bindDataToView then copies the time, title and content, and shows the icon only when a URL is
 * present.
 */
package com.fennovel.smarthome.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.fennovel.smarthome.R
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.entity.SystemMessageEntity

class SystemNewsAdapter(ctx: Context) : BaseViewHolderAdapter<SystemMessageEntity, SystemNewsViewHolder>(ctx) {
    override fun createItemView(inflater: LayoutInflater?, position: Int): View {
        // The row is inflated with no parent, so layout params on the XML root are not resolved
        // against a parent.
        return inflater?.inflate(R.layout.system_news_list_item_type2, null) as View
    }

    override fun createAndBindViewHolder(view: View?, position: Int): SystemNewsViewHolder {
        // Each lookup uses !!, so a null view or a layout missing any of these ids throws
        // NullPointerException.
        return SystemNewsViewHolder(view?.findViewById<CardView>(R.id.system_card)!!
                , view?.findViewById<TextView>(R.id.system_time)!!
                , view?.findViewById<ImageView>(R.id.system_img)!!
                , view?.findViewById<TextView>(R.id.system_title)!!
                , view?.findViewById<TextView>(R.id.system_content)!!)
    }

    override fun bindDataToView(holder: SystemNewsViewHolder, data: SystemMessageEntity, position: Int) {
        holder.time.text = data.createTime
        holder.title?.text = data.title
        holder.content?.text = data.content
        // Both a null and an empty URL take the GONE branch, so the row collapses instead of
        // leaving an empty image slot.
        if ((data.iconUrl != null) && (data.iconUrl != "")) {
            Glide.with(mCtx).load(data.iconUrl).into(holder.img)
            holder.img.visibility = View.VISIBLE
        } else {
            holder.img.visibility = View.GONE
        }
    }
}
