/*
 * Holds the ten views of one home-list row (icons, labels, a frame) so they are looked up once and
 * reused.
 */
package com.fennovel.smarthome.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

data class HomeFragmentViewHolder(
    var iconIv: ImageView,
    var pointTv: TextView,
    var titleTv: TextView,
    var contentTv: TextView,
    var timeTv: TextView,
    var stateTv: TextView,
    var typeIv: ImageView,
    var typeTwoIv: ImageView,
    var emphasisIv: ImageView,
    var flView: FrameLayout
)
