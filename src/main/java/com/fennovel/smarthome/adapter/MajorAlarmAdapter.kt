/*
 * Shows alarm types as checkable rows and reports each selection change to a CheckTypeListener,
 * keyed by the entity's alarmType. The three overrides divide the work. createItemView inflates
 * the row layout. createAndBindViewHolder finds its label, checkbox and clickable root.
 * bindDataToView fills them from a PhoMsgAlaTypeEntity, wires the listeners and sets the checked
 * state from the entity's isCheckAble flag.
 */
package com.fennovel.smarthome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.fennovel.smarthome.R
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.entity.PhoMsgAlaTypeEntity

class MajorAlarmAdapter(ctx: Context, mCheckTypeListener: CheckTypeListener) :
    BaseViewHolderAdapter<PhoMsgAlaTypeEntity, MajorAlarmViewholder>(ctx) {
    /**
     * Receives every checked or unchecked alarmType; it is set once from the constructor argument.
     */
    var checkTypeListener: CheckTypeListener

    init {
        checkTypeListener = mCheckTypeListener
    }

    override fun createItemView(inflater: LayoutInflater, position: Int): View {
        return inflater.inflate(R.layout.activity_phomsg_alarm_type_item, null)
    }

    override fun createAndBindViewHolder(view: View, position: Int): MajorAlarmViewholder {
        val name: TextView = view.findViewById<TextView>(R.id.phomsg_alarm_type_name)
        val cb: CheckBox = view.findViewById<CheckBox>(R.id.phomsg_alarm_type_check)
        val rootView: LinearLayout = view.findViewById<LinearLayout>(R.id.rootView)
        return MajorAlarmViewholder(
            name = name,
            cb = cb,
            rootView = rootView
        )
    }

    override fun bindDataToView(holder: MajorAlarmViewholder, data: PhoMsgAlaTypeEntity, position: Int) {
        holder.name.setText(data.alarmName)

        // Tapping anywhere on the row flips the checkbox, then reports the new state; CheckedType
        // always gets true as isAdapter.
        holder.rootView.setOnClickListener(View.OnClickListener {
            holder.cb.setChecked(!holder.cb.isChecked())
            if (holder.cb.isChecked()) {
                checkTypeListener.CheckedType(data.alarmType, true)
            } else {
                checkTypeListener.UnCheckedType(data.alarmType)
            }
        })


        // Direct checkbox toggles, and any setChecked call that changes the state, report through
        // this listener.
        holder.cb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkTypeListener.CheckedType(data.alarmType, true)
            } else {
                checkTypeListener.UnCheckedType(data.alarmType)
            }
        }

        // This runs after the change listener is attached, so a state that differs from the
        // recycled view's is reported to CheckTypeListener.
        if (data.isCheckAble) {
            holder.cb.isChecked = true
        } else {
            holder.cb.isChecked = false
        }
    }


    /**
     * Callbacks take the entity's alarmType string.
     */
    interface CheckTypeListener {
        fun UnCheckedType(type: String)
        fun CheckedType(type: String, isAdapter: Boolean)
    }
}
