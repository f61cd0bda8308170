/*
 * RecyclerView holder that finds a CheckBox and an ImageView in its row once, at construction.
 */
package com.fennovel.smarthome.bean

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.fennovel.smarthome.record.R

class TimeViewHodler(itemView: View?) :RecyclerView.ViewHolder(itemView) {
    var mTimeView: CheckBox? = null
    var mDelView:ImageView?=null

    /**
     * Both fields stay null if the row layout lacks the which_one or img_del id from the record
     * module's R.
     */
    init {
        mTimeView = itemView?.findViewById(R.id.which_one)
        mDelView=itemView?.findViewById(R.id.img_del)
    }
}
