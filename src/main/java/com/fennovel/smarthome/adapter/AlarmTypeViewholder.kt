/*
 * Holds the name label and the checkbox that AlarmTypeAdapter uses for each row.
 */
package com.fennovel.smarthome.adapter

import android.widget.CheckBox
import android.widget.TextView

data class AlarmTypeViewholder(var name: TextView,var cb:CheckBox)
