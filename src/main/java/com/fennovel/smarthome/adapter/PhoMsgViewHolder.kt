/*
 * Holds one alarm row's views: type, IMEI and content labels, an enable switch, and edit, delete
 * and relation layouts.
 */
package com.fennovel.smarthome.adapter

import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

data class PhoMsgViewHolder(
    var alarmType: TextView,
    var imeis: TextView,
    var alarmContent: TextView,
    var alarmEnableSW: Switch,
    var alarmEdit: LinearLayout,
    var alarmDelete: LinearLayout,
    var alarmRelation: LinearLayout

)
