/*
 * Data holder carrying the name TextView of one prompt tone row.
 */
package com.fennovel.smarthome.adapter

import android.widget.TextView

data class PromptToneViewholder(var name:TextView)
