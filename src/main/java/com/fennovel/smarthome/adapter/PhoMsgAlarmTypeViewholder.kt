/*
 * Holds the name label, checkbox and root layout of one alarm-type row.
 */
package com.fennovel.smarthome.adapter

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

data class PhoMsgAlarmTypeViewholder(var name: TextView, var cb: CheckBox, var rootView: LinearLayout)
