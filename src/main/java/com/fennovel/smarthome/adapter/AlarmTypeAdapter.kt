/*
 * Shows alarm entries as rows with a name and a checkbox. It follows the base adapter's order of
 * steps: inflate the row, gather its widgets into an AlarmTypeViewholder, then bind each
 * AlarmsEntity. Only alarmName is read from the data; the checkbox's state is not set from the
 * entity here.
 */
package com.fennovel.smarthome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.fennovel.smarthome.R
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.entity.AlarmsEntity

class AlarmTypeAdapter(ctx: Context) : BaseViewHolderAdapter<AlarmsEntity, AlarmTypeViewholder>(ctx) {
    override fun createItemView(inflater: LayoutInflater, position: Int): View {
        // A null parent means the layout params on the XML root are not applied to the row.
        return inflater.inflate(R.layout.device_alarm_type_list_item, null)
    }

    override fun createAndBindViewHolder(view: View, position: Int): AlarmTypeViewholder {
        val  name = view.findViewById<TextView>(R.id.alarm_type_name)
        val  cb = view.findViewById<CheckBox>(R.id.alarm_type_cb)
        return AlarmTypeViewholder(name, cb)
    }

    override fun bindDataToView(holder: AlarmTypeViewholder, data: AlarmsEntity, position: Int) {
        holder.name.text = data.alarmName
        holder.cb.setOnClickListener {
        }
    }
}
