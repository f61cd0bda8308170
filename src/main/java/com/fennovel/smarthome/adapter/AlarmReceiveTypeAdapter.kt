/*
 * Lists push alarm types, each with a name and a switch. Tapping a switch reports the row position
 * and its new checked state to the CheckTypeListener passed in at construction. The switch's state
 * is set again from isPushStatus on every bind, so a toggle only lasts if that field is updated to
 * match.
 */
package com.fennovel.smarthome.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView

import com.fennovel.smarthome.R
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.entity.AlarmReceiveTypeEntity

class AlarmReceiveTypeAdapter(ctx: Context, mCheckTypeListener: CheckTypeListener) : BaseViewHolderAdapter<AlarmReceiveTypeEntity.PushAlarmType, AlarmReceiveTypeViewholder>(ctx) {

    /**
     * This is public and mutable, so the receiver of toggles can be replaced after construction.
     */
    var checkTypeListener: CheckTypeListener = mCheckTypeListener

    override fun createItemView(inflater: LayoutInflater, position: Int): View {
        return inflater.inflate(R.layout.alarm_receive_type_item, null)
    }

    override fun createAndBindViewHolder(view: View, position: Int): AlarmReceiveTypeViewholder {
        val name = view.findViewById<TextView>(R.id.alarm_receive_type)
        val typeSelect = view.findViewById<Switch>(R.id.set_alarm_receive_type)
        val layoutFL = view.findViewById<FrameLayout>(R.id.set_alarm_receive_type_layout)
        return AlarmReceiveTypeViewholder(name, typeSelect, layoutFL)
    }

    override fun bindDataToView(holder: AlarmReceiveTypeViewholder, data: AlarmReceiveTypeEntity.PushAlarmType, position: Int) {
        holder.name.text = data.alarmName
        // This is a click listener, so setting isChecked from code below does not fire it; when
        // the user taps, isChecked here already holds the new value.
        holder.typeSelect.setOnClickListener {
            Log.e("dbg","isPushStatus:"+data.isPushStatus)
            Log.e("dbg","isChecked:"+holder.typeSelect.isChecked)
            checkTypeListener.isChecked(position, holder.typeSelect.isChecked)

        }
        if (position == 0){
            Log.e("dbg","isPushStatus:"+data.isPushStatus)
        }
        // Only the exact string "true" checks the switch; any other value leaves it off.
        holder.typeSelect.isChecked = data.isPushStatus.equals("true")
    }

}
