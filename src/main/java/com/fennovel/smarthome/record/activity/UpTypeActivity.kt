/*
 * Lets the user view and change three upload intervals (recording, photo and video) for the device
 * whose IMEI arrives in the intent. onCreate fills the three labels from the passed
 * RecordStateBean. onClick remembers which label is being edited and opens a bottom popup with a
 * cyclic wheel of choices built by createData. Confirming the popup builds an UPLOAD command for
 * sendCom and stores the chosen label in mCurrentText. resCom, paired with sendCom by the shared
 * "uptype" tag, copies mCurrentText into currentTv only on success, so neither value may change
 * while a command is waiting for its reply.
 */
package com.fennovel.smarthome.record.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.fennovel.smarthome.frame.adapter.SelectRecordTimeAdapter
import com.fennovel.smarthome.frame.base.BaseActivity
import com.fennovel.smarthome.frame.common.RetCode
import com.fennovel.smarthome.frame.entity.PackageModel
import com.fennovel.smarthome.frame.entity.RecordStateBean
import com.fennovel.smarthome.frame.entity.RecordTimeBean
import com.fennovel.smarthome.frame.http.Api
import com.fennovel.smarthome.frame.utils.LanguageUtil
import com.fennovel.smarthome.frame.views.wheelview.views.OnWheelChangedListener
import com.fennovel.smarthome.frame.views.wheelview.views.OnWheelScrollListener
import com.fennovel.smarthome.frame.views.wheelview.views.WheelView
import com.fennovel.smarthome.record.R
import com.lanreto.frame.entytis.EventBusModel
import com.lanreto.frame.evenbus.annotation.Request
import com.lanreto.frame.evenbus.annotation.Response

class UpTypeActivity : BaseActivity() {
    /**
     * Device identifier passed unchanged to Api.sendCommd with every command.
     */
    var mImei: String? = null
    var recordStateBean: RecordStateBean? = null
    private var mTimeAdapter: SelectRecordTimeAdapter? = null
    /**
     * Text sizes for the highlighted and the other wheel rows; the adapter and setTextViewSize
     * both use them.
     */
    private val maxSize = 24
    private val minSize = 18
    /**
     * Label chosen in onClick; resCom writes the confirmed choice into it.
     */
    var currentTv: TextView? = null
    /**
     * Label of the wheel's current item, updated while scrolling and on confirm, and shown by
     * resCom after a successful reply.
     */
    private var mCurrentText = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_activity_up_type)
        mImei = intent.getStringExtra("imei")
        recordStateBean = intent.getSerializableExtra("recordStateBean") as RecordStateBean?
        var recordTime = Integer.parseInt(recordStateBean?.recordingUpPeriod)
        // Values up to 30 are shown as minutes; larger values are shown as whole hours by integer
        // division, so 240 shows 4 hours and 90 shows 1 hour.
        if (recordTime <= 30) {
            // Zero gets the real-time label instead of "0 minutes".
            if ("0" == (recordTime.toString() + "")) {
                var id_record_tv = findViewById<TextView>(R.id.id_record_tv)
                id_record_tv.setText("${"实时"}")
            } else {
                var id_record_tv = findViewById<TextView>(R.id.id_record_tv)
                id_record_tv.setText("${recordTime}分钟")
            }
        } else {
            var id_record_tv = findViewById<TextView>(R.id.id_record_tv)
            id_record_tv.setText("${recordTime/60}小时")
        }
        // Photo and video periods are compared as strings: "0" gets the real-time label, and any
        // other value is shown as given with a minute suffix.
        if (recordStateBean?.photoUpPeriod== "0") {
            var id_photo_tv = findViewById<TextView>(R.id.id_photo_tv)
            id_photo_tv.setText("${"实时"}")
        } else {
            var id_photo_tv = findViewById<TextView>(R.id.id_photo_tv)
            id_photo_tv.setText("${recordStateBean?.photoUpPeriod }分钟")
        }
        if (recordStateBean?.videoUpPeriod== "0") {
            var id_video_tv = findViewById<TextView>(R.id.id_video_tv)
            id_video_tv.setText("${"实时"}")
        } else {
            var id_video_tv = findViewById<TextView>(R.id.id_video_tv)
            id_video_tv.setText("${recordStateBean?.videoUpPeriod }分钟")
        }
    }

    /**
     * The argument passed to showPop picks both the option list in createData and the command code
     * in showPop.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.id_record_ll -> {
                currentTv = findViewById<TextView>(R.id.id_record_tv)
                showPop(0)
            }
            R.id.id_photo_ll -> {
                currentTv = findViewById<TextView>(R.id.id_photo_tv)
                showPop(1)
            }
            R.id.id_video_ll -> {
                currentTv = findViewById<TextView>(R.id.id_video_tv)
                showPop(2)
            }
        }
    }

    fun showPop(arg: Int) {
        // The same list feeds the wheel and, on confirm, supplies the value sent at the wheel's
        // current index.
        val mRecordTimeList = createData(arg)
        val vPanView = View.inflate(this, R.layout.frame_device_record_time_pop, null)
        val vWheelView = vPanView.findViewById<View>(R.id.time_select_view) as WheelView
        val mComplete = vPanView.findViewById<View>(R.id.time_select_complete) as TextView
        val mCencel = vPanView.findViewById<View>(R.id.time_select_cancle) as TextView
        val mTitle = vPanView.findViewById<View>(R.id.tv_select_time) as TextView
        mCencel.text = "取消"
        mComplete.text = "完成"
        mTitle.text = "选择时间"
        // The third argument 0 matches the starting item set on the wheel below.
        mTimeAdapter = SelectRecordTimeAdapter(this, mRecordTimeList, 0, maxSize, minSize)
        vWheelView.setShadowItems(1.5f)
        vWheelView.visibleItems = 5
        // Cyclic, so scrolling past the last option wraps to the first.
        vWheelView.isCyclic = true
        vWheelView.viewAdapter = mTimeAdapter
        vWheelView.currentItem = 0
        vWheelView.addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView) {
            }

            // Once scrolling stops, the label at the current item is read back and the rows are
            // re-highlighted so the centred choice stands out.
            override fun onScrollingFinished(wheel: WheelView) {
                mCurrentText =
                        (if (mTimeAdapter != null) mTimeAdapter!!.getItemText(wheel.currentItem) else null) as String
                setTextViewSize(mCurrentText, mTimeAdapter!!)
            }
        })
        vWheelView.addChangingListener(object : OnWheelChangedListener {
            // Does the same work as the scroll listener on every item change, so the highlight
            // follows the wheel while it is still moving.
            override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                mCurrentText =
                        (if (mTimeAdapter != null) mTimeAdapter!!.getItemText(wheel.currentItem) else null) as String
                setTextViewSize(mCurrentText, mTimeAdapter!!)
            }
        })
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, giving a full-width
        // popup only as tall as its content.
        val mPopupWindow = PopupWindow(vPanView, -1, -2)
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0x888888))
        mPopupWindow.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        mCencel.setOnClickListener { mPopupWindow.dismiss() }
        mComplete.setOnClickListener {
            mPopupWindow.dismiss()
            // The command codes do not follow the row order: the photo row sends 2 and the video
            // row sends 1. For example, choosing "5分钟" on the photo row sends "UPLOAD,2,5#".
            val comStr = when (arg) {
                0 -> {
                    "UPLOAD,0," + mRecordTimeList!![vWheelView.currentItem].recordTimeIns + "#"
                }
                1 -> {
                    "UPLOAD,2," + mRecordTimeList!![vWheelView.currentItem].recordTimeIns + "#"
                }
                2 -> {
                    "UPLOAD,1," + mRecordTimeList!![vWheelView.currentItem].recordTimeIns + "#"
                }
                else -> {
                    ""
                }
            }
            // Takes the label from the list rather than the adapter, so resCom shows exactly the
            // confirmed option.
            mCurrentText = mRecordTimeList[vWheelView.currentItem].recordTimeName
            sendCom(comStr)
        }
    }

    /**
     * Each adapter view's text, with adapter.type removed, is compared to the given label; the
     * match gets the large green style and every other view the small grey style.
     */
    fun setTextViewSize(curriteItemText: String, adapter: SelectRecordTimeAdapter) {
        val arrayList = adapter.testViews

        val size = arrayList.size
        var currentText: String
        for (i in 0 until size) {
            val textvew = arrayList[i] as TextView
            currentText = textvew.text.toString().replace(adapter.type, "")
            if (curriteItemText == currentText) {
                textvew.textSize = maxSize.toFloat()
                textvew.setTextColor(Color.parseColor("#29b473"))
            } else {
                textvew.setTextColor(Color.parseColor("#676767"))
                textvew.textSize = minSize.toFloat()
            }
        }
    }

    /**
     * Values are minutes as strings, for example "1440" for 24 hours. The video list puts
     * real-time last, so its wheel opens on 1 minute, while the other two lists open on real-time.
     */
    fun createData(arg: Int): ArrayList<RecordTimeBean> {
        var list = ArrayList<RecordTimeBean>()
        when (arg) {
            0 -> {
                list.add(RecordTimeBean("0", "实时"))
                list.add(RecordTimeBean("1", "1分钟"))
                list.add(RecordTimeBean("10", "10分钟"))
                list.add(RecordTimeBean("30", "30分钟"))
                list.add(RecordTimeBean("60", "1小时"))
                list.add(RecordTimeBean("240", "4小时"))
                list.add(RecordTimeBean("480", "8小时"))
                list.add(RecordTimeBean("720", "12小时"))
                list.add(RecordTimeBean("1440", "24小时"))
            }
            1 -> {
                list.add(RecordTimeBean("0", "实时"))
                for (i in 1..10) {
                    list.add(RecordTimeBean(i.toString(), i.toString() + "分钟"))
                }
            }
            2 -> {
                for (i in 1..10) {
                    list.add(RecordTimeBean(i.toString(), i.toString() + "分钟"))
                }
                list.add(RecordTimeBean("0", "实时"))
            }
        }
        return list
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Request(tag = "uptype")
    fun sendCom(comStr: String) {
        Log.e("yzy", comStr)
        showProgressDialog("请稍后")
        Api.getInstance().sendCommd(mImei, comStr)
    }

    @Response(tag = "uptype")
    fun resCom(pEventBusModel: EventBusModel<PackageModel<String>>) {
        closeProgressDialog()
        if (pEventBusModel.status == 1) {
            if (pEventBusModel.model.code == 0) {
                if (currentTv != null)
                    currentTv!!.setText(mCurrentText)
            } else {
                showToast(RetCode.getCodeMsg(this, pEventBusModel.model.code))
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"))
        }
    }

}
