/*
 * Fills a device list where each row shows a device name, its IMEI and a checkbox, and reports
 * checkbox changes to the given RelationImeisListener. The base adapter's hooks split the work:
 * one inflates the row, one collects its four views into a PhoMsgRelationViewholder, and one
 * writes a PhoMsgAddDeviceEntity into them.
 */
package com.fennovel.smarthome.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.fennovel.smarthome.R
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.entity.PhoMsgAddDeviceEntity

class PhoMsgDevicesAdapter(ctx: Context, var mRelationImeisListener: RelationImeisListener) : BaseViewHolderAdapter<PhoMsgAddDeviceEntity, PhoMsgRelationViewholder>(ctx) {

    override fun createItemView(inflater: LayoutInflater, position: Int): View =
        inflater.inflate(R.layout.activity_phomsg_relation_imeis_item, null)

    override fun createAndBindViewHolder(view: View, position: Int): PhoMsgRelationViewholder {

        val nameView = view.findViewById<TextView>(R.id.phomsg_device_name)
        val imeiView = view.findViewById<TextView>(R.id.phomsg_devices_imeis)
        val checkBox = view.findViewById<CheckBox>(R.id.phomsg_imeis_check)
        val rootLayout = view.findViewById<LinearLayout>(R.id.rootView)

        return PhoMsgRelationViewholder(nameView, imeiView, checkBox, rootLayout)
    }

    @SuppressLint("SetTextI18n")
    override fun bindDataToView(holder: PhoMsgRelationViewholder, data: PhoMsgAddDeviceEntity, position: Int) {

        holder.name.text = data.deviceName
        holder.imei.text = "IMEI: ${data.imei}"

        // A new listener replaces the old one on every bind, so toggles report the IMEI of the
        // entity now bound to this row.
        holder.cb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mRelationImeisListener.checkImeis(data.imei, true)
            } else {
                mRelationImeisListener.UnCheckedImeis(data.imei)
            }
        }
        // This runs after the listener is attached, so if a reused checkbox's state differs from
        // isChecked, the change itself calls checkImeis or UnCheckedImeis for this IMEI.
        if (data.isChecked) {
            holder.cb.isChecked = true
        } else {
            holder.cb.isChecked = false
        }
    }
}
