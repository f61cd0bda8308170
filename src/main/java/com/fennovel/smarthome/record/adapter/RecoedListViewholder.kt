package com.fennovel.smarthome.record.adapter

import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fennovel.smarthome.frame.base.BaseViewHolder

/**
 * @description 录制列表ViewHolder
 */
data class RecoedListViewholder(var time: TextView, var playTime: TextView, var address: TextView, var play: ImageButton
                                , var redPoint: ImageView, var voiceControl: ImageView, var moreBut: ImageButton
                                , var deleteCheck: CheckBox, var itemLay: LinearLayout) : BaseViewHolder()
