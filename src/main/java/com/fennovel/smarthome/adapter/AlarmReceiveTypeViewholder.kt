/*
 * Holds the name label, the toggle switch and the FrameLayout that AlarmReceiveTypeAdapter looks
 * up for each row.
 */
package com.fennovel.smarthome.adapter

import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView

data class AlarmReceiveTypeViewholder(var name: TextView,
                                      var typeSelect: Switch,
                                      var layoutFL: FrameLayout)
