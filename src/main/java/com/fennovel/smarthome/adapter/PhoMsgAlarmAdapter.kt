/*
 * Shows each phone/SMS alarm setting as a list row and handles the row's actions. Binding fills a
 * row from a PhoMsgAlaEntity: the joined alarm type and device names, an enable switch, and a
 * status line built from the entity's string flags "true"/"false". Toggling the switch changes the
 * entity in place and sends a status update. Edit and relation open other screens with the
 * entity's fields as Intent extras. Delete asks for confirmation, then sends a request whose
 * tagged response shows a toast and, on success, calls the RefreshListener.
 */
package com.fennovel.smarthome.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.fennovel.smarthome.R
import com.fennovel.smarthome.activity.PhoMsgAddDeviceActivity
import com.fennovel.smarthome.activity.PhoMsgSetupActivity
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.common.ToastUtil
import com.fennovel.smarthome.frame.entity.PackageModel
import com.fennovel.smarthome.frame.entity.PhoMsgAlaEntity
import com.fennovel.smarthome.frame.http.Api
import com.fennovel.smarthome.frame.ui.CommonDialog
import com.fennovel.smarthome.frame.utils.LanguageUtil
import com.lanreto.frame.entytis.EventBusModel
import com.lanreto.frame.evenbus.annotation.Request
import com.lanreto.frame.evenbus.annotation.Response

class PhoMsgAlarmAdapter (ctx:Context,refreshListener:RefreshListener):BaseViewHolderAdapter<PhoMsgAlaEntity,PhoMsgViewHolder>(ctx) {

    /**
     * Owner callback, invoked after a successful delete or a failed status update so the list can
     * be reloaded.
     */
    var mRefreshListener= refreshListener
    var mContext= ctx
    override fun createItemView(inflater: LayoutInflater, position: Int): View {
        return inflater.inflate(R.layout.pho_msg_alarm_list_item_layout,null)
    }

    override fun createAndBindViewHolder(view: View, position: Int): PhoMsgViewHolder {
        var alarmType = view.findViewById<TextView>(R.id.phomsg_alarm_device)
        var imeis = view.findViewById<TextView>(R.id.phomsg_alarm_imei)
        var alarmContent=view.findViewById<TextView>(R.id.phomsg_alarm_content)
        var alarmEnableSW=view.findViewById<Switch>(R.id.phomsg_alarm_enable_switch)
        var alarmEdit = view.findViewById<LinearLayout>(R.id.phomsg_alarm_edit)
        var alarmDelete = view.findViewById<LinearLayout>(R.id.phomsg_alarm_delete)
        var alarmRelation = view.findViewById<LinearLayout>(R.id.phomsg_alarm_relation)
        return  PhoMsgViewHolder(alarmType,imeis,alarmContent,alarmEnableSW,alarmEdit,alarmDelete,alarmRelation)
    }
    override fun bindDataToView(holder: PhoMsgViewHolder, data: PhoMsgAlaEntity, position: Int) {
        // Computed once per bind; the edit click listener captures these strings and passes them
        // on as extras.
        var alarmTypeNames = showAlarmType(data.alarmList)
        var alarmDeviceNames = showDeviceType(data.deviceList)
        // An empty list gives empty text, the same result showAlarmType returns for no items.
        if (data.alarmList.size > 0) {
            holder.alarmType!!.text = alarmTypeNames
        } else {
            holder.alarmType!!.text = ""
        }
        if (data.deviceList.size > 0) {
            holder.imeis!!.text = alarmDeviceNames
        } else {
            holder.imeis!!.text = ""
        }

        // Removes any listener left on this holder's switch by an earlier bind, so setting
        // isChecked below cannot run it with that other row's data.
        holder.alarmEnableSW.setOnCheckedChangeListener(null)
        holder.alarmEnableSW.isChecked = data.enabledFlag.equals("true")
        // The listener is attached after the code above sets isChecked, so binding a row never
        // sends an update.
        holder.alarmEnableSW.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            // The entity is changed before the request is sent, so the row keeps the new state
            // locally even if the server rejects it. The text changes only when call or SMS status
            // is "true"; otherwise the status line stays hidden and unchanged.
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    data.enabledFlag = "true"
                    updateCsAlarmSetStatus(data.vsAlarmId,"true")
                    if (data.callStatus.equals("true") && data.smsStatus.equals("true")) {
                        holder.alarmContent.text = "电话告警开启、短信告警开启"
                    } else if (data.callStatus.equals("true")) {
                        holder.alarmContent.text = "电话告警开启"
                    } else if (data.smsStatus.equals("true")) {
                        holder.alarmContent.text = "短信告警开启"
                    }
                } else {
                    data.enabledFlag = "false"
                    updateCsAlarmSetStatus(data.vsAlarmId,"false")
                    if (data.callStatus.equals("true") && data.smsStatus.equals("true")) {
                        holder.alarmContent.text = "电话告警关闭、短信告警关闭"
                    } else if (data.callStatus.equals("true")) {
                        holder.alarmContent.text = "电话告警关闭"
                    } else if (data.smsStatus.equals("true")) {
                        holder.alarmContent.text = "短信告警关闭"
                    }
                }
            }
        })
        // Chooses the status text from the two channel flags and enabledFlag. For example,
        // callStatus "true", smsStatus "false" and enabledFlag "false" give the call-only "off"
        // text. With both flags not "true", the line is INVISIBLE, so it still takes up its space.
        if (data.callStatus.equals("true") && data.smsStatus.equals("true")) {
            holder.alarmContent.visibility = View.VISIBLE
            if (data.enabledFlag.equals("true")) {
                holder.alarmContent.text = "电话告警开启、短信告警开启"
            }else{
                holder.alarmContent.text = "电话告警关闭、短信告警关闭"
            }
        } else if (data.callStatus.equals("true")) {
            holder.alarmContent.visibility = View.VISIBLE
            if (data.enabledFlag.equals("true")) {
                holder.alarmContent.text = "电话告警开启"
            }else{
                holder.alarmContent.text = "电话告警关闭"
            }
        } else if (data.smsStatus.equals("true")) {
            holder.alarmContent.visibility = View.VISIBLE
            if (data.enabledFlag.equals("true")) {
                holder.alarmContent.text = "短信告警开启"
            }else{
                holder.alarmContent.text = "短信告警关闭"
            }
        } else {
            holder.alarmContent.visibility = View.INVISIBLE
        }
        // Hands every field the setup screen needs over as extras with a "phomsg_" prefix.
        holder.alarmEdit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var intent= Intent()
                intent.setClass(mContext,PhoMsgSetupActivity::class.java)
                intent.putExtra("phomsg_vsAlarmId",data.vsAlarmId)
                intent.putExtra("phomsg_alarmTypes",data.alarmTypes)
                intent.putExtra("phomsg_phoneNumone",data.receiveNumber1)
                intent.putExtra("phomsg_phoneNumtwo",data.receiveNumber2)
                intent.putExtra("phomsg_callStatus",data.callStatus)
                intent.putExtra("phomsg_smsStatus",data.smsStatus)
                intent.putExtra("phomsg_alarmTypesNames",alarmTypeNames)
                intent.putExtra("phomsg_imeis",data.imeis)
                intent.putExtra("phomsg_deviceNames",alarmDeviceNames)
                mContext.startActivity(intent)
            }
        })
        holder.alarmDelete.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                showDialog(data.vsAlarmId)
            }
        })
        // Unlike the edit action, these extras use the unprefixed keys "imeis" and "vsAlarmId".
        holder.alarmRelation.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var intent= Intent()
                intent.setClass(mContext,PhoMsgAddDeviceActivity::class.java)
                intent.putExtra("imeis",data.imeis)
                intent.putExtra("vsAlarmId",data.vsAlarmId)
                mContext.startActivity(intent)
            }
        })

    }
    /**
     * Sends the delete request; its result comes back to deleteList, which carries the same tag.
     */
    @Request(tag = "phomsg_delete_alarmlist")
    fun deleteAlarmList(vsAlarmId: String) {
        Api.getInstance().deletePhoMsgAlarm(vsAlarmId)
    }

    /**
     * A code of 0 is success: toast, then refresh so the deleted row disappears. Any other code
     * shows the localized failure text and leaves the list as it is.
     */
    @Response(tag = "phomsg_delete_alarmlist")
    fun deleteList(busModel: EventBusModel<PackageModel<List<String>>>) {
        if (busModel.model.code == 0) {
            ToastUtil.showToast(mContext, "删除成功")
            if (mRefreshListener != null) {
                mRefreshListener.refresh()
            }
        }else{
            ToastUtil.showToast(mContext, LanguageUtil.getInstance().getString("version_operation_failed"))
        }
    }
    /**
     * Sends the switch state as the string "true" or "false"; the reply goes to the overload below
     * with the matching tag.
     */
    @Request(tag = "phomsg_updateCsAlarm_alarmlist")
    fun updateCsAlarmSetStatus(vsAlarmId: String, enabledFlag:String) {
        Api.getInstance().updateCsAlarmSetStatus(vsAlarmId,enabledFlag)
    }

    /**
     * Only failures are handled. The entity and switch were already changed before the request, so
     * a refresh is requested to reload the list.
     */
    @Response(tag = "phomsg_updateCsAlarm_alarmlist")
    fun updateCsAlarmSetStatus(busModel: EventBusModel<PackageModel<List<String>>>) {
        if (busModel.model.code != 0) {
            mRefreshListener.refresh()
            ToastUtil.showToast(mContext, LanguageUtil.getInstance().getString("version_operation_failed"))
        }
    }
    /**
     * Joins names with "、" and drops the trailing one. For example, alarm names A and B build
     * "A、B、", and the substring cut gives "A、B". An empty list leaves the builder empty and
     * returns "".
     */
    fun showAlarmType(types: List<PhoMsgAlaEntity.AlarmList>): String {
        var type = StringBuilder()
        types.forEach {
            if (types.size != 0) {
                type.append(it.alarmName + "、")
            }
        }
        return if (type.length >= 1) {
            type.substring(0, type.length - 1).toString()
        } else ""
    }

    /**
     * Same joining as showAlarmType, over device names.
     */
    fun showDeviceType(types: List<PhoMsgAlaEntity.DeviceList>): String {
        var type = StringBuilder()
        types.forEach{
            if (types.size != 0) {
                type.append(it.deviceName + "、")
            }
        }
        return if (type.length >= 1) {
            type.substring(0, type.length - 1).toString()
        } else ""
    }
    /**
     * Only the positive button sends the delete request; cancel just closes the dialog.
     */
    private fun showDialog(id: String) {
        var dialog = CommonDialog(mContext)
        dialog.createDialog().setTextTitle("确认删除告警？").setTextOk("确定").setTextCancel("取消").setOnDialogButtonClickListener(object : CommonDialog.OnDialogButtonClickListener {
            override fun onPositiveButtonClick() {
                deleteAlarmList(id)
            }

            override fun onNegativeButtonClick() {

            }
        }).
                showDialog()

    }
    /**
     * Implemented by the owner of this adapter to reload the alarm list.
     */
    interface RefreshListener{
        fun refresh()
    }
}
