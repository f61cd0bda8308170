package com.fennovel.smarthome.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

data class AlarmViewholder(

    var time:TextView,
    var device:TextView,
    var delete:CheckBox,
    var imei:TextView,
    var content:TextView,
    var type:ImageView,
    var type_second:ImageView,
    var emphasis:ImageView,
    var lineDevide:View,
    var rootView:View
)
