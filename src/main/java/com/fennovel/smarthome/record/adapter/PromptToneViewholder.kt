package com.fennovel.smarthome.record.adapter

import android.widget.TextView

/**
 * @description  底部弹窗佩带ViewHolder
 */
data class PromptToneViewholder(var name: TextView)
