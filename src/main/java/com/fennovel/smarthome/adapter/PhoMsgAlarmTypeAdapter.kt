/*
 * Shows the available alarm types as rows, each with a checkbox. Binding sets the name and
 * restores the checkbox from the entity's isCheckAble flag. Each check change writes that flag
 * back and reports the alarmType to CheckTypeListener, with CheckedType for a check and
 * UnCheckedType for an uncheck, so the owner can keep its own set of selected types.
 */
package com.fennovel.smarthome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import com.fennovel.smarthome.R
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.entity.PhoMsgAlaTypeEntity

class PhoMsgAlarmTypeAdapter(ctx:Context,mCheckTypeListener: CheckTypeListener): BaseViewHolderAdapter<PhoMsgAlaTypeEntity,PhoMsgAlarmTypeViewholder>(ctx){
    var checkedList: Map<String,String>? =null
    var checkTypeListener = mCheckTypeListener
    override fun createItemView(inflater: LayoutInflater, position: Int): View {
       return inflater.inflate(R.layout.activity_phomsg_alarm_type_item,null)
    }
    override fun createAndBindViewHolder(view: View, position: Int): PhoMsgAlarmTypeViewholder {
        var alarmName = view.findViewById<TextView>(R.id.phomsg_alarm_type_name)
        var checkbox = view.findViewById<CheckBox>(R.id.phomsg_alarm_type_check)
        var rootView = view.findViewById<LinearLayout>(R.id.rootView)
        return PhoMsgAlarmTypeViewholder(alarmName,checkbox,rootView)
    }
    override fun bindDataToView(holder: PhoMsgAlarmTypeViewholder, data: PhoMsgAlaTypeEntity, position: Int){
        holder.name!!.text = data.alarmName
        // Writing isCheckAble back keeps the choice on the entity, so a later bind of the same row
        // shows the same state.
        holder.cb.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                data.isCheckAble = isChecked
                if (isChecked) {
                    checkTypeListener.CheckedType(data.alarmType,true)
                }else{
                    checkTypeListener.UnCheckedType(data.alarmType)
                }
            }
        })
        // Restores the checkbox from the entity's stored flag.
        if (data.isCheckAble) {
            holder.cb.isChecked  = true
        }else{
            holder.cb.isChecked  = false
        }
    }

    /**
     * Implemented by the owner to collect the selected alarm types; CheckedType gets the type plus
     * a boolean, UnCheckedType only the type.
     */
    interface CheckTypeListener{
        fun CheckedType(type:String,isAdapter:Boolean)
        fun UnCheckedType(type:String)
    }
}
