/*
 * Holds the views of one device row: name, IMEI label, checkbox and root layout.
 */
package com.fennovel.smarthome.adapter

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

data class PhoMsgRelationViewholder(
    var name: TextView,
    var imei: TextView,
    var cb: CheckBox,
    var rootView: LinearLayout
)
