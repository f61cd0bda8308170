/*
 * Holds the card, time, image, title and content views of one system message row.
 */
package com.fennovel.smarthome.adapter

import android.support.v7.widget.CardView
import android.widget.ImageView
import android.widget.TextView

data class SystemNewsViewHolder(var card:CardView,var time:TextView,var img: ImageView,var title:TextView,var content:TextView)
