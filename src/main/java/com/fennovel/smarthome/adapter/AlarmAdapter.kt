/*
 * Binds alarm records to list rows: the base adapter inflates the row layout, the holder collects
 * its widgets, and each bind fills in the texts, picks icons from alarmTag and emphasis, and shows
 * or hides the delete checkbox. Taps on the row or on the checkbox go to the hosting
 * DeviceAlarmActivity with the item and its position. Selection and delete mode are read from the
 * entity itself, so a change to those fields only shows once the row is bound again.
 */
package com.fennovel.smarthome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fennovel.smarthome.R
import com.fennovel.smarthome.activity.DeviceAlarmActivity
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.entity.AlarmsEntity

class AlarmAdapter(ctx: Context) : BaseViewHolderAdapter<AlarmsEntity, AlarmViewholder>(ctx) {
    override fun createItemView(inflater: LayoutInflater, position: Int): View {
        // A null parent means the layout params on the XML root are not applied to the row.
        return inflater.inflate(R.layout.device_alarm_list_item_layout, null)
    }

    override fun createAndBindViewHolder(view: View, position: Int): AlarmViewholder {
        val time = view.findViewById<TextView>(R.id.alarm_time)
        val device = view.findViewById<TextView>(R.id.alarm_device)
        val delete = view.findViewById<CheckBox>(R.id.alarm_delete)
        val imei = view.findViewById<TextView>(R.id.alarm_imei)
        val content = view.findViewById<TextView>(R.id.alarm_content)
        val type = view.findViewById<ImageView>(R.id.alarm_type)
        val type_second = view.findViewById<ImageView>(R.id.alarm_type_second)
        val emphasis = view.findViewById<ImageView>(R.id.emphasis_isopen)
        val rootView = view.findViewById<LinearLayout>(R.id.rootView)
        val line_dvide = view.findViewById<View>(R.id.lineDevide)
        // The argument order must match the AlarmViewholder constructor.
        return AlarmViewholder(time,device,delete,imei,content,type,type_second,emphasis,line_dvide,rootView)
    }

    override fun bindDataToView(holder: AlarmViewholder, data: AlarmsEntity, position: Int) {
            holder.time.text = data.alarmTime
            holder.device.text = data.deviceName
            holder.imei.text = data.imei
            holder.content.text = data.alarmName
            // The checkbox and the whole row send the same item and position to the activity;
            // under any other context a tap does nothing.
            holder.delete.setOnClickListener {
                if(mCtx is DeviceAlarmActivity){
                    (mCtx as DeviceAlarmActivity).onClick(data,position)
                }
            }
            holder.rootView.setOnClickListener {
                if(mCtx is DeviceAlarmActivity){
                    (mCtx as DeviceAlarmActivity).onClick(data,position)
                }
            }
        // For "1,2", type gets frame_phon_gaojing, the emphasis slot gets frame_duanxin_gaojing,
        // and type_second carries the emphasis icon when emphasis is "1".
        if (data.alarmTag == "1,2") {
            holder.type.setImageResource(R.drawable.frame_phon_gaojing)
            holder.emphasis.setImageResource(R.drawable.frame_duanxin_gaojing)
            if (data.emphasis == "1") {
                holder.type_second.setImageResource(R.drawable.frame_alarm_emphasis_icon)
            } else {
                // A colour resource set as the image blanks the slot but keeps its space, so the
                // icons stay aligned.
                holder.type_second.setImageResource(R.color.frame_common_white)
            }
        } else if (data.alarmTag == "2") {
            holder.type.setImageResource(R.drawable.frame_duanxin_gaojing)
        } else if (data.alarmTag == "1") {
            holder.type.setImageResource(R.drawable.frame_phon_gaojing)
        } else if (data.alarmTag == "0") {
            if(data.emphasis=="1"){
                holder.type.setImageResource(R.drawable.frame_alarm_emphasis_icon)
                holder.emphasis.setImageResource(R.color.frame_common_white)
                holder.type_second.setImageResource(R.color.frame_common_white)
            }else{
                holder.type.setImageResource(R.color.frame_common_white)
                holder.emphasis.setImageResource(R.color.frame_common_white)
                holder.type_second.setImageResource(R.color.frame_common_white)
            }
        }


        // This covers "1", "2" and any unmatched tag: type_second is blanked, and the emphasis
        // slot shows the icon only for emphasis "1". For an unmatched tag, type is not set
        // anywhere above.
        if (data.alarmTag != "0" && data.alarmTag != "1,2") {
            holder.type_second.setImageResource(R.color.frame_common_white)
            if (data.emphasis == "1") {//展示重点警告，否则边距占位符
                holder.emphasis.setImageResource(R.drawable.frame_alarm_emphasis_icon)
            } else if (data.emphasis == "0"){
                holder.emphasis.setImageResource(R.color.frame_common_white)
            }else{
                holder.emphasis.setImageResource(R.color.frame_common_white)
            }
        }
        // The checkbox's background, not its checked state, shows isSelect.
        if(data.isSelect){
            holder.delete.setBackgroundResource(R.drawable.frame_alert_list_select_icon)
        }else{
            holder.delete.setBackgroundResource(R.drawable.frame_alert_list_unselect_icon)
        }

        // The divider and the checkbox appear together; GONE also frees their space when the list
        // is not in delete mode.
        if(data.isDeleteMode){
            holder.lineDevide.visibility = View.VISIBLE
            holder.delete.visibility = View.VISIBLE
        }else{
            holder.lineDevide.visibility = View.GONE
            holder.delete.visibility = View.GONE
        }
    }
}
