/*
 * Fills rows of a recording list from RecordEntity values and sends user actions back to the
 * RecordListActivity given to the constructor. createAndBindViewHolder gathers the row's nine
 * views into a RecoedListViewholder, and bindDataToView sets the time, address, duration, play
 * icon and unplayed dot on them and attaches the checkbox, long-press, play and more-button
 * listeners. Shared state comes from RecordListActivity's static isDeleteMode and CacheFilePath
 * and from the entity's isChecked, currePlay and avinfo fields. Every listener captures the entity
 * and the position of the bind that set it.
 */
package com.fennovel.smarthome.record.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.common.CalendarHelper
import com.fennovel.smarthome.frame.entity.RecordEntity
import com.fennovel.smarthome.record.R
import com.fennovel.smarthome.record.activity.RecordListActivity

import java.io.File

/*
* @description 录制列表适配器
*/
class RecoedListAdapter(ctx: RecordListActivity) : BaseViewHolderAdapter<RecordEntity, RecoedListViewholder>(ctx) {


  /**
   * Kept with the activity type, not a plain Context, so the listeners can call the activity's
   * delete, playback, toast and popup methods.
   */
  var recordListActivity: RecordListActivity

  init {
    recordListActivity = ctx
  }

  override fun createItemView(inflater: LayoutInflater, position: Int): View =
      inflater.inflate(R.layout.record_list_item, null)

  override fun createAndBindViewHolder(view: View, position: Int): RecoedListViewholder {

    var time: TextView = view.findViewById(R.id.record_list_time)
    var playTime: TextView = view.findViewById(R.id.record_list_play_time_tv)
    var address: TextView = view.findViewById(R.id.record_list_address_tv)
    var play: ImageButton = view.findViewById(R.id.record_list_play_ib)
    var redPoint: ImageView = view.findViewById(R.id.record_list_point)
    var voiceControl: ImageView = view.findViewById(R.id.record_list_voice_control)
    var moreBut: ImageButton = view.findViewById(R.id.record_list_more_but)
    var deleteCheck: CheckBox = view.findViewById(R.id.record_list_delete_check)
    var itemLay: LinearLayout = view.findViewById(R.id.record_list_item_layout)

    return RecoedListViewholder(time, playTime, address, play, redPoint, voiceControl, moreBut, deleteCheck, itemLay)
  }

  override fun bindDataToView(holder: RecoedListViewholder, data: RecordEntity, position: Int) {
    // The entity keeps a reference to the holder currently showing it.
    data.holder = holder
    var ts = "2018-03-11"
    if (CalendarHelper.IsYesterday(ts)) {
      Log.e("rec", "昨天")
    }
    //处理时间显示：当天只显示时间，昨天显示“昨天 时间”，其他显示完整日期
    if (data.recordDate == "") {
      holder.time.text = ""
    } else {
      var record = data.recordDate
      // Splitting on a space and reading index 1 needs recordDate to hold a date, a space, then a
      // time; with no space, getDate[1] throws.
      var getDate = record.split(" ")
      if (CalendarHelper.IsToday(data.recordDate)) {
        holder.time.text = getDate[1]
      } else if (CalendarHelper.IsYesterday(data.recordDate)) {
        holder.time.text = "昨天 " + getDate[1]
      } else {
        holder.time.text = data.recordDate
      }
    }


    holder.address.text = data.fileAddr

    // The static delete-mode flag decides per row whether the delete checkbox or the more button
    // is visible, so the two are never both shown.
    if (RecordListActivity.isDeleteMode) {
      holder.deleteCheck.visibility = View.VISIBLE
      holder.moreBut.visibility = View.GONE
    } else {
      holder.deleteCheck.visibility = View.GONE
      holder.moreBut.visibility = View.VISIBLE
    }

    // The old listener is removed before isChecked is set, so restoring a reused checkbox's state
    // does not fire a listener from an earlier bind and report a wrong position to the activity.
    holder.deleteCheck.setOnCheckedChangeListener(null)
    holder.deleteCheck.isChecked = data.isChecked

    holder.deleteCheck.setOnCheckedChangeListener { buttonView, isChecked ->
      data.isChecked = isChecked
      if (isChecked) {
        //往删除列表加内容
        recordListActivity.deleteListener(position, true)
      } else {
        //往删除列表去除内容
        recordListActivity.deleteListener(position, false)
      }
    }

    holder.itemLay.setOnLongClickListener {
      recordListActivity.onLongClickListener()
      true
    }

    // Only the exact value "PHONIC" shows the voice-control icon; null or any other value hides
    // it.
    if (data.triggerType != null && data.triggerType == "PHONIC") {
      holder.voiceControl.visibility = View.VISIBLE
    } else {
      holder.voiceControl.visibility = View.GONE
    }

    //处理录制时长
    if (data.avinfo != null && data.avinfo != "") {
      var re = data.avinfo
      // Only a plain decimal number matches; for example "12.6"
      // gives a rounded 13s.
      var r = "-?[0-9]+\\.?[0-9]*"
      var result = re.matches(r.toRegex())
      // A non-null, non-empty avinfo that is not a plain number shows empty text, while a null or
      // empty avinfo shows "0s".
      if (result) {
        var scd = data.avinfo.toDouble()
        var s = Math.round(scd)
        holder.playTime.text = s.toString() + "s"
      } else {
        holder.playTime.text = ""
      }
    } else {
      holder.playTime.text = "0s"
    }
    //获取播放状态，改变UI
    if (data.currePlay != data.fname) {
      holder.play.setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_play_but)
    } else {
      holder.play.setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_stop_play_but)
    }
    //播放
    holder.play.setOnClickListener {
      // Playback uses the same non-empty avinfo test as the duration text, so a row showing "0s"
      // shows a toast instead.
      if (data.avinfo != null && data.avinfo != "") {
        recordListActivity.startVideo(holder, null, position)
      } else {
        recordListActivity.showToast("文件为空！")
      }
    }

    //根据缓存文件判断是否已播放
    val vnames = data.key + data.fname
    var vFilePath = RecordListActivity.CacheFilePath
    var vFile = File(vFilePath)
    if (!vFile.exists() && !vFile.isDirectory) {
      vFile.mkdir()
    }

    var vPath = RecordListActivity.CacheFilePath + vnames

    //未播放时显示小红点
    if (File(vPath).exists()) {
      holder.redPoint.visibility = View.GONE
      // The played state is reported to the activity by position on every bind, not only when it
      // changes.
      recordListActivity.setHasPlay(true, position)
    } else {
      holder.redPoint.visibility = View.VISIBLE
      recordListActivity.setHasPlay(false, position)
    }

    //pop提示
    holder.moreBut.setOnClickListener {
      recordListActivity.showDeletePopwindow(holder.moreBut as View, position)
    }

  }


}
