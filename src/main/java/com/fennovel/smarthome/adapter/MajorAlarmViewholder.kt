/*
 * Caches one row's label, checkbox and clickable root for bindDataToView to reuse.
 */
package com.fennovel.smarthome.adapter

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

data class MajorAlarmViewholder(
    var name:TextView,
    var cb:CheckBox,
    var rootView:LinearLayout
)
