/*
 * Shows the home screen's pull-to-refresh list, which merges a system-message row, a
 * payment-voucher row and an alarm row with one row per bound device, and routes taps on a row to
 * the matching detail activity. Lifecycle callbacks and EventBus push events call getList_2, and
 * the index-list response handler res rebuilds list, mDevices and the adapter. The same devices
 * are looked up again by IMEI when a row is opened. A long press stores the row index in
 * deleteIndex and offers an unbind request whose response removes that row. Cached advertisement
 * data drives a scrolling text banner and, at most once every two days, a full-screen image
 * dialog; a connectivity receiver keeps the network warning bar in step with the connection state.
 */
package com.fennovel.smarthome.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.fennovel.smarthome.R
import com.fennovel.smarthome.activity.DeviceAddActivity
import com.fennovel.smarthome.activity.DeviceAlarmActivity
import com.fennovel.smarthome.activity.MainActivity
import com.fennovel.smarthome.activity.MallActivity
import com.fennovel.smarthome.activity.ParkingLockActivity
import com.fennovel.smarthome.activity.PaymentVoucherActivity
import com.fennovel.smarthome.activity.SystemNewsActivity
import com.fennovel.smarthome.adapter.HomeFragmentAdapter
import com.fennovel.smarthome.constant.SortClass
import com.fennovel.smarthome.entity.MainListBean
import com.fennovel.smarthome.frame.common.Config
import com.fennovel.smarthome.frame.common.Functions
import com.fennovel.smarthome.frame.common.RetCode
import com.fennovel.smarthome.frame.common.SharedPre
import com.fennovel.smarthome.frame.common.ToastUtil
import com.fennovel.smarthome.frame.common.YzyDialog
import com.fennovel.smarthome.frame.entity.ADListBean
import com.fennovel.smarthome.frame.entity.ADbean
import com.fennovel.smarthome.frame.entity.DevicesEntity
import com.fennovel.smarthome.frame.entity.IndexListEntity
import com.fennovel.smarthome.frame.entity.PackageModel
import com.fennovel.smarthome.frame.http.Api
import com.fennovel.smarthome.frame.utils.FileSaveUtil
import com.fennovel.smarthome.frame.utils.LanguageUtil
import com.fennovel.smarthome.frame.views.LoadingView
import com.fennovel.smarthome.frame.views.NavigationView
import com.fennovel.smarthome.frame.views.guideview.NewbieGuideManager
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView
import com.fennovel.smarthome.mapui.MapMainActivity
import com.lanreto.frame.common.utils.LogUtil
import com.lanreto.frame.entytis.EventBusModel
import com.lanreto.frame.evenbus.annotation.Request
import com.lanreto.frame.evenbus.annotation.Response
import com.lanreto.frame.router.ActivityRouter

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页
 */
class HomeFragment : BaseFragment(), LoadingView.onNetworkRetryListener {

    var listview: PullToRefreshListView? = null
    var loadingview: LoadingView? = null
    var mEmtyView: View? = null
    var mAddView: TextView? = null
    var nav: NavigationView? = null
    var rightBar: View? = null
    var netBar: View? = null
    var lineADLayout: LinearLayout? = null

    var mTvLineADcontent: TextView? = null
    var closeTopADBut: ImageView? = null

    /**
     * Created and registered in onViewCreated and unregistered in onDestroyView, so these two
     * calls must stay paired.
     */
    var mNetwork: NetworkChangeReceiver? = null
    var adapter: HomeFragmentAdapter? = null
    var sortClass: SortClass? = null
    var sharePre: SharedPre? = null
    var mainActivity: MainActivity? = null

    var mQrcodeInfo: String = ""
    /**
     * Filled only by res from the index-list result; getDeviceFromImei dereferences it with !!, so
     * any row tap before the first successful load throws.
     */
    var mDevices: ArrayList<DevicesEntity>? = null

    /**
     * Backing data for the adapter, in display order: the message rows first, ordered by
     * sortClass, then device rows newest first. List positions map to it as position - 1.
     */
    var list: ArrayList<MainListBean> = ArrayList()
    /**
     * Index into list of the row picked for unbinding, or -1 when none is pending; set by the
     * long-click handler and cleared by unBindDeviceResult.
     */
    var deleteIndex = -1
    /**
     * True until the first successful list load; it controls both the loading view and the delayed
     * first notifyDataSetChanged.
     */
    var isFirst = true
    var projectCode: String? = null
    var deviceTypeString: String? = null
    /**
     * Raw system-message markNum from the last load, passed on to SystemNewsActivity as "num".
     */
    var newNum: Int = 0

    /**
     * Raw payment-voucher markNum from the last load, passed on to PaymentVoucherActivity as
     * "num".
     */
    var payNum: Int = 0

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast means this fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException here.
        mainActivity = context as MainActivity

        sharePre = SharedPre.getInstance(context)
    }

    override fun onNetworkRetryEvent() {
        // Retrying from the loading view reuses onStart, which both re-requests the list and
        // re-evaluates the network bar.
        onStart()
    }

    private var boxAddialog: AlertDialog? = null

    override fun onStart() {
        super.onStart()

        getList_2()

        changeNetBar()

    }

    fun changeNetBar() {
        // A state of 0 shows netBar and any other value hides it. Both the connectivity receiver
        // and onHiddenChanged call this, so the bar follows changes while the fragment is hidden
        // or visible.
        val netState = Functions.getNetworkState(activity)
        if (netState == 0) {
            netBar?.visibility = View.VISIBLE
        } else {
            netBar?.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)!!
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        listview = view.findViewById(R.id.common_listview) as PullToRefreshListView
        loadingview = view.findViewById(R.id.common_loadingview) as LoadingView
        mEmtyView = view.findViewById(R.id.common_emty)
        mAddView = view.findViewById(R.id.common_add) as TextView
        // Opens the add-device screen with an empty IMEI extra, the same as the navigation bar's
        // right button below.
        mAddView!!.setOnClickListener {
            val intent = Intent(activity, DeviceAddActivity::class.java)
            intent.putExtra("IMEI", "")
            startActivity(intent)
        }

        listview?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onRefresh(it: PullToRefreshBase<ListView>) {
                // Only a pull from the header reloads; a pull from the footer does nothing.
                if (it.isHeaderShown) {
                    getList_2()
                }
            }
        })
        loadingview?.setNetworkRetryListener(this)
        nav = view.findViewById(R.id.home_fragment_nav) as NavigationView
        rightBar = nav?.findViewById(R.id.right_button)
        sortClass = SortClass()

        lineADLayout = view.findViewById(R.id.linear_ad_layout)
        lineADLayout?.setOnClickListener {
            if (sharePre?.homeDialogAdUrl != null && sharePre?.homeDialogAdUrl != "") {
                val intent = Intent(activity, MallActivity::class.java)
                intent.putExtra("url", sharePre?.homeDialogAdUrl)
                intent.putExtra("hideBackHomeBut", true)
                intent.putExtra("isAdJump", true)
                startActivity(intent)
            }
        }
        mTvLineADcontent = view.findViewById(R.id.home_text_top_ad_content)
        closeTopADBut = view.findViewById(R.id.home_close_top_ad)
        closeTopADBut?.setOnClickListener { lineADLayout?.visibility = View.GONE }


        mNetwork = NetworkChangeReceiver()
        var intFilt = IntentFilter()
        // The receiver is registered here and unregistered in onDestroyView. It filters again on
        // CONNECTIVITY_ACTION before it acts.
        intFilt.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        activity?.registerReceiver(mNetwork, intFilt);
        netBar = view.findViewById(R.id.check_net_bar)
        nav?.getTextTitle()?.text = LanguageUtil.getInstance().getString("main_shouye")
        nav?.getRightButton()?.setOnClickListener {
            val intent = Intent(activity, DeviceAddActivity::class.java)
            intent.putExtra("IMEI", "")
            startActivity(intent)
        }

        // Delayed by one second so that rightBar is laid out before the newbie guide in handler's
        // what == 0 branch tries to highlight it.
        handler.sendEmptyMessageDelayed(0, 1000)

        adapter = HomeFragmentAdapter(activity!!)
        listview?.setAdapter(adapter)

        setListViewLongClick()

        listview?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // List positions are one higher than indices into list, so every lookup here uses
                // position - 1.
                Log.e("lmj", "macType======" + list.get(position - 1).mcType)
                Log.e("lmj", "type======" + list.get(position - 1).type)
                Log.e("lmj", "functionType======" + list.get(position - 1).functionType)

                // Rows with functionType "1" are checked for shutdown ("0") and expiry ("1")
                // before any routing. The IMEI lookup throws if the device is not in mDevices.
                if (list.get(position - 1).functionType.equals("1")) {

                    var mDevice = getDeviceFromImei(list.get(position - 1).content)
                    if (mDevice.shutDownStatus.equals("0")) {
                        mainActivity?.showToast("设备已停用，请联系您的服务商。")
                    } else {
                        if (mDevice.expirationFlag.equals("1")) {
                            mainActivity?.showToast("设备已过期，暂不能使用，请联系您的服务商进行续费。")
                        } else {
                            if (list.get(position - 1).type.equals("parkingLock")) {
                                var bundle = Bundle()
                                var vIntent = Intent(activity, ParkingLockActivity::class.java)
                                bundle.putString("imei", list.get(position - 1).content)
                                bundle.putString("devicename", list.get(position - 1).title)
                                bundle.putString("status", list.get(position - 1).state)
                                bundle.putString("electQuantity", list.get(position - 1).electQuantity)
                                bundle.putString("macaddress_key", list.get(position - 1).macAddress)
                                vIntent.putExtras(bundle)
                                startActivity(vIntent)
                            } else if (list.get(position - 1).type.equals("record")) {
                                mDevice = getDeviceFromImei(list.get(position - 1).content)
                                var bundle = Bundle()
                                bundle.putString("imei", list.get(position - 1).content)
                                bundle.putString("devicename", list.get(position - 1).title)
                                bundle.putString("username", sharePre?.getUserName())
                                bundle.putSerializable("device", mDevice)
                                toModuleActivity("com.fennovel.smarthome.record.RecordPenActivity", bundle)
                            } else {
                                // Every other functionType "1" device goes to the map screen as
                                // "tuqiang", and goMapMainActivity repeats the status checks.
                                goMapMainActivity(list, position, "tuqiang")
                            }

                        }

                    }
                } else {
                    // Rows whose functionType is not "1" dispatch on type. The message rows open
                    // their own activities, and any unlisted type falls back to the map screen as
                    // "phone".
                    when (list.get(position - 1).type) {
                        "parkingLock" -> {
                            var bundle = Bundle()
                            var vIntent = Intent(activity, ParkingLockActivity::class.java)
                            bundle.putString("imei", list.get(position - 1).content)
                            bundle.putString("devicename", list.get(position - 1).title)
                            bundle.putString("status", list.get(position - 1).state)
                            bundle.putString("electQuantity", list.get(position - 1).electQuantity)
                            bundle.putString("macaddress_key", list.get(position - 1).macAddress)
                            vIntent.putExtras(bundle)
                            startActivity(vIntent)
                        }
                        "rearview" -> {
                            goMapMainActivity(list, position, "rearview")
                        }
                        "phone" -> {
                            goMapMainActivity(list, position, "phone")
                        }
                        "smartCamera" -> {
                            goMapMainActivity(list, position, "smartCamera")
                        }
                        "knapsack" -> {

                            goMapMainActivity(list, position, "knapsack")

                        }
                        "record" -> {

                            goMapMainActivity(list, position, "record")

                        }

                        "console" -> {
                            goMapMainActivity(list, position, "console")
                        }

                        "alarm" -> { //警告
                            var bundle = Bundle()
                            var vIntent = Intent(activity, DeviceAlarmActivity::class.java)
                            bundle.putString("imei", "")
                            vIntent.putExtra("show_back_home", false)

                            vIntent.putExtras(bundle)
                            startActivity(vIntent)
                        }
                        "pay" -> { //支付凭证
                            var intent = Intent(activity, PaymentVoucherActivity::class.java)
                            intent.putExtra("num", payNum)
                            startActivity(intent)
                        }
                        "system" -> {//系统消息

                            var intent = Intent(activity, SystemNewsActivity::class.java)
                            intent.putExtra("num", newNum)
                            startActivity(intent)
                        }
                        else -> {
                            goMapMainActivity(list, position, "phone")
                        }
                    }
                }


            }

        })

        getADdata()
    }

    /**
     * Opens the detail screen for the device row at position - 1. A shut-down ("0") or expired
     * ("1") device only gets a toast. Record devices go to the record module through the router.
     * All others go to MapMainActivity with the device, IMEI, name and user name; for example,
     * mcType "GK310" is sent as deviceType "studentCard", "CT12" also gets an mcType extra, and
     * anything else passes seviceType through unchanged.
     */
    private fun goMapMainActivity(list: List<MainListBean>, position: Int, seviceType: String) {
        var mcTypeNaming = ""
        var mDevice = getDeviceFromImei(list.get(position - 1).content)
        // This only ever sets the global flag to true; nothing in this fragment sets it back to
        // false.
        if ("aotomobile".equals(mDevice.mcTypeUseScope)) {
            Config.IS_GAO_YA = true
        }
        if (mDevice.shutDownStatus.equals("0")) {
            mainActivity?.showToast("设备已停用，请联系您的服务商。")
        } else {
            if (mDevice.expirationFlag.equals("1")) {
                mainActivity?.showToast("设备已过期，暂不能使用，请联系您的服务商进行续费。")
            } else {
                if ("record"==seviceType){

                    mDevice = getDeviceFromImei(list.get(position - 1).content)
                    var bundle = Bundle()
                    bundle.putString("imei", list.get(position - 1).content)
                    bundle.putString("devicename", list.get(position - 1).title)
                    bundle.putString("username", sharePre?.getUserName())
                    bundle.putSerializable("device", mDevice)

                    toModuleActivity("com.fennovel.smarthome.record.RecordPenActivity", bundle)
                }else{
                    var bundle = Bundle()
                    bundle.putSerializable("device", mDevice)
                    val vIntent = Intent(activity, MapMainActivity::class.java)
                    vIntent.putExtra("imei", list.get(position - 1).content)
                    vIntent.putExtra("devicename", list.get(position - 1).title)
                    vIntent.putExtra("username", sharePre?.getUserName())
                    if (TextUtils.equals(mDevice.mcType, "GK309") || TextUtils.equals(mDevice.mcType, "GK310") || TextUtils.equals(mDevice.mcType, "GK320") || TextUtils.equals(mDevice.mcType, "BD309")) {
                        mcTypeNaming = "studentCard"
                        vIntent.putExtra("deviceType", mcTypeNaming)
                    } else if (TextUtils.equals(mDevice.mcType, "CT12")) {
                        vIntent.putExtra("mcType", "CT12")
                        vIntent.putExtra("deviceType", seviceType)
                    } else {
                        vIntent.putExtra("deviceType", seviceType)
                    }
                    vIntent.putExtras(bundle)
                    startActivity(vIntent)
                }
            }

        }
    }

    private fun setListViewLongClick() {
        // A long press records the row in deleteIndex and, except on pay, system and alarm rows,
        // shows the unbind popup and tints the row. Returning false for those three rows lets the
        // press fall through to normal click handling.
        listview?.getRefreshableView()?.onItemLongClickListener = object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
                deleteIndex = position - 1
                var type = list.get(deleteIndex).type
                var isCanLongClick = !type.equals("pay") && !type.equals("system") && !type.equals("alarm")
                if (isCanLongClick) {
                    if (view != null) {
                        showDeletePopwindow(view, list.get(deleteIndex).content)
                        view.setBackgroundResource(R.color.frame_common_line)
                    }
                }
                return isCanLongClick
            }
        }
    }

    /**
     * Linear search of mDevices by IMEI, returning the first match. When nothing matches it throws
     * NullPointerException, so callers must only pass IMEIs taken from rows built out of the same
     * load.
     */
    private fun getDeviceFromImei(imei: String): DevicesEntity {
        for (mDevice in mDevices!!) {
            if (mDevice?.imei.equals(imei)) {
                return mDevice
            }
        }
        throw NullPointerException()
    }

    /**
     * Starts a screen by class name through ActivityRouter. Any exception, for example when the
     * module is not present, is turned into a toast.
     */
    fun toModuleActivity(activityName: String, bundle: Bundle? = null) {
        try {
            ActivityRouter.startActivity(activity, activityName, bundle)
        } catch (e: Exception) {
            mainActivity?.showToast("未检测到组件！")
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.e(javaClass.simpleName, "这里走了 onHiddenChanged")

        // On becoming visible again, the network bar is rechecked and the banner text is
        // refocused, which is what lets a marquee-style TextView keep scrolling.
        if (!hidden) {
            changeNetBar()
            mTvLineADcontent?.requestFocus()
        }

    }

    /**
     * 获取首页列表
     */
    @Request(tag = "list")
    fun getList_2() {
        // Fires the index-list request, whose result arrives in res under the same "list" tag. The
        // loading view is shown only before the first successful load, so later refreshes keep the
        // current rows on screen.
        Api.getInstance().getIndexList()
        if (isFirst) {
            loadingview?.visibility = View.VISIBLE
            loadingview?.showLoadingView()
        }
    }



    //Handler的回调方法
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        // what == 0 is sent once from onViewCreated and shows the add-device guide on rightBar
        // only when the user has no device and guide 1 has never been shown. what == 2 carries the
        // banner text from getADdata.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when {

                msg?.what == 0 -> {

                    if (sharePre!!.hasDevice() == false) {
                        if (NewbieGuideManager.isNeverShowed(mainActivity as Activity?, 1)) {
                            val builder = NewbieGuideManager(
                                    activity as Activity?, 1)
                            builder.addView(rightBar, 0).show();
                            // Writing false under "newbie_guide1" in the "newbie_guide"
                            // preferences records the guide as shown, so isNeverShowed should
                            // return false next time.
                            var pref: SharedPreferences? = activity?.getSharedPreferences("newbie_guide", Context.MODE_PRIVATE)
                            val edit = pref?.edit()
                            edit?.putBoolean("newbie_guide1", false)
                            edit?.commit()
                        }

                    }

                }

                msg?.what == 2 -> {
                    lineADLayout?.visibility = View.VISIBLE
                    mTvLineADcontent?.setText(msg.obj.toString())
                    mTvLineADcontent?.requestFocus()

                }
            }
        }
    }


    /**
     * Handles the index-list result. A transport failure (status != 1) goes to onFail. A nonzero
     * server code shows its message, plus the network error view if nothing is listed yet. Code 0
     * rebuilds list from scratch, adding the message rows only when their time field is non-null.
     */
    @Response(tag = "list")
    fun res(busModel: EventBusModel<PackageModel<IndexListEntity>>) {
        mainActivity?.closeProgressDialog()
        listview?.onRefreshComplete()
        if (busModel.status != 1) {
            onFail()
        } else if (busModel.model.code == 0) {
            list.clear()
            var entity = busModel.model.result as IndexListEntity
            projectCode = entity.projectCode
            deviceTypeString = entity.allDeviceType
            mDevices = entity.devices as ArrayList<DevicesEntity>?

            //系统消息
            if (entity.systemMsg.createTime != null) {
                // The badge is the growth of markNum over the stored count, floored at 0: for
                // example, markNum 5 with 3 stored gives 2, and with 7 stored gives 0.
                var old:Int? = sharePre?.getSysMarkNum();
                newNum = entity.systemMsg.markNum
                list.add(MainListBean("system", mLanguageUtil.getString("main_xitongxiaoxi"), "" + entity.systemMsg.content, "" + entity.systemMsg.createTime,  "" ,  if (newNum - old!!>0) newNum - old else 0,  "", "0", "", "", "0", "0", "0", "", "", ""))
            }

            //支付凭证
            if (entity.payVoucher.payTime != null) {
                var oldNo:Int? = sharePre?.getPayVoucherum();
                payNum = entity.payVoucher.markNum
                list.add(MainListBean("pay", mLanguageUtil.getString("main_zhifupingzheng"), "" + entity.payVoucher.payTitle, "" + entity.payVoucher.payTime
                        ,  ""  ,  if (payNum - oldNo!!>0) payNum - oldNo else 0 ,  "", "0", "", "", "0", "0", "0", "", "", ""))
            }

            //设备警告
            if (entity.alarms.alarmTime != null) {
                list.add(MainListBean("alarm", mLanguageUtil.getString("main_shebeigaojing"), "" + entity.alarms.alarmName, "" + entity.alarms.alarmTime, "",entity.alarms.markNum,"", "0", "", "",
                        if (entity.alarms.alarmTag != null && !entity.alarms.alarmTag.isEmpty()) entity.alarms.alarmTag else "0",
                        if (entity.alarms.emphasis != null && !entity.alarms.emphasis.isEmpty()) entity.alarms.emphasis else "0",
                        "0", "", "", ""))
            }

            // Only the message rows are in list at this point, so sortClass orders just them;
            // device rows are sorted separately and appended after.
            Collections.sort(list, sortClass)

            var itemArr: ArrayList<MainListBean> = ArrayList<MainListBean>()

            // Exactly one device stores "name-imei" in preferences; zero or several devices store
            // an empty string.
            if (entity.devices != null && entity.devices.size == 1) {
                sharePre?.saveOneDeviceDate(entity.devices.get(0).deviceName + "-" + entity.devices.get(0).imei)
            } else {
                sharePre?.saveOneDeviceDate("")
            }



            for (tmpItem in entity.devices) {
                var mcType: String = tmpItem.mcType
                // The same four models that goMapMainActivity treats as student cards are
                // relabelled "studentCard" for the row.
                if (TextUtils.equals(tmpItem.mcType, "GK309") || TextUtils.equals(tmpItem.mcType, "GK310") ||  TextUtils.equals(tmpItem.mcType, "GK320") || TextUtils.equals(tmpItem.mcType, "BD309")) {
                    mcType = "studentCard"
                }
                // Null or empty values are replaced with defaults: functionType "0",
                // expirationFlag "2", shutDownStatus "1", and electQuantity and macAddress "0".
                // The device's mcTypeUseScope is stored in the row's type slot.
                itemArr.add(MainListBean(tmpItem.mcTypeUseScope, "" + tmpItem.deviceName, "" + tmpItem.imei, "" + tmpItem.hbTime, "" + tmpItem.status,  0 ,  tmpItem.icon,
                        if (tmpItem.functionType != null && !tmpItem.functionType.isEmpty()) tmpItem.functionType else "0",
                        tmpItem.expirationFlag ?: "2", tmpItem.shutDownStatus ?: "1", "0", "0",
                        if (tmpItem.electQuantity != null && !tmpItem.electQuantity.isEmpty()) tmpItem.electQuantity else "0",
                        if (tmpItem.macAddress != null && !tmpItem.macAddress.isEmpty()) tmpItem.macAddress else "0",
                        mcType, tmpItem.workMode))

            }
            if (itemArr.size > 1)
                ListSort(itemArr)

            list.addAll(itemArr)
            adapter?.setData(list)
            if (isFirst) {
                // On the first load the adapter is notified again after one second, on top of
                // setData.
                Handler().postDelayed({
                    adapter?.notifyDataSetChanged()
                }, 1000)
            }
            isFirst = false

            onSucc()
        } else {
            // A server error only replaces the screen with the network error view when nothing has
            // been loaded yet; otherwise the old rows stay.
            if (list.size == 0) loadingview?.showNetworkError()
            ToastUtil.showToast(activity, RetCode.getCodeMsg(activity, busModel.model.code))
        }
    }


    /**
     * On a failed request, the error view is shown in place of the content only when the list is
     * empty; the toast appears either way.
     */
    fun onFail() {
        if (list.size == 0) {
            loadingview?.visibility = View.VISIBLE
            loadingview?.showNetworkError()
            mEmtyView?.visibility = View.GONE
        }
        mainActivity?.showToast(mLanguageUtil.getString("version_operation_failed"))

    }

    /**
     * After a successful load, an empty list shows the empty view, which holds the add button;
     * otherwise both overlays are hidden.
     */
    fun onSucc() {
        if (list.size == 0) {
            loadingview?.visibility = View.GONE
            loadingview!!.hideLoadingView()
            mEmtyView?.visibility = View.VISIBLE
        } else {
            loadingview?.visibility = View.GONE
            mEmtyView?.visibility = View.GONE
        }

    }


    /**
     * EventBus delivers this on the main thread. Only a model whose tag and event are both
     * "shuaba" triggers a reload of the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reflash(model: EventBusModel<Any>) {
        if (model.tag.equals("shuaba")) {
            if (model.event as String == "shuaba") {
                LogUtil.e("yzy", "首页收到推送")
                getList_2()
            }
        }

    }

    //设备解绑
    @Request(tag = "unBindDevice")
    fun unBindDevice(imei: String) {
        // Sends the unbind request; the result goes to unBindDeviceResult under the same tag,
        // which relies on deleteIndex still pointing at the pressed row.
        Api.getInstance().unbindDevice(imei)
    }

    /**
     * On success, removes the row at deleteIndex and pushes the list to the adapter. If no rows
     * remain, it reloads so the empty view appears. deleteIndex is reset to -1 on every path
     * except when it was already -1.
     */
    @Response(tag = "unBindDevice")
    fun unBindDeviceResult(dateModel: EventBusModel<PackageModel<String>>) {
        if (dateModel.status != 1) {
            deleteIndex = -1
            mainActivity?.showToast(LanguageUtil.getInstance().getString("version_operation_failed"))
        } else {
            var vCode = dateModel.model.code
            if (vCode == 0) {
                if (deleteIndex == -1) return
                list.removeAt(deleteIndex)
                adapter?.setData(list)
                if (list.size == 0) {//展示空页面
                    getList_2()
                }
            } else {
                mainActivity?.showToast(RetCode.getCodeMsg(activity, vCode))
            }

            deleteIndex = -1

        }
    }

    @SuppressLint("NewApi")
    private fun showDeletePopwindow(pView: View, pImei: String) {
        val view = View.inflate(activity, R.layout.home_delete_popwindow, null)
        // Measuring with zero (unspecified) specs gives the popup's natural size before it is
        // shown, which the offsets below need.
        view.measure(0, 0)
        val pop = PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        val colorDrawable = ColorDrawable(0)
        pop.setBackgroundDrawable(colorDrawable)
        pop.isTouchable = true
        pop.isOutsideTouchable = true
        // Centres the popup over the row. For a 1080-pixel row and a 200-pixel popup, offSetX =
        // 540 - 100 = 440.
        val offSetX = pView.measuredWidth / 2 - view.measuredWidth / 2
        // A negative y lifts the popup from below the row to over it. For a 150-pixel row and a
        // 200-pixel-wide popup this is -(150 + 80) = -230; note that the popup's width, not its
        // height, is used here.
        val offSety: Int = -(pView.getMeasuredHeight() + view.measuredWidth * 2 / 5)

        val delete = view.findViewById(R.id.home_frame_pop_delete) as TextView

        delete.setOnClickListener {
            pop.dismiss()
            // Unbinding starts only after the confirmation dialog is accepted; dismissing the
            // popup alone does nothing but restore the row colour.
            YzyDialog.showDialog(activity!!, "确定解绑设备吗?") {
                unBindDevice(pImei)
            }
        }

        pop.showAsDropDown(pView, offSetX, offSety)

        // Undoes the tint the long-click handler applied, whether the popup closed by tapping
        // outside or by the delete button.
        pop.setOnDismissListener {
            pView.setBackgroundResource(R.color.frame_common_white)
        }

    }

    /**
     * 绑定设备
     */
    @Request(tag = "add")
    fun addDevice(imei: String) {
        // Shows a progress dialog that resDevice closes; the bind result arrives there under the
        // "add" tag.
        mainActivity?.showProgressDialog("")
        Api.getInstance().bindDevice(imei)
    }

    /**
     * A transport failure and a nonzero server code each show a toast; code 0 shows the string
     * looked up under the key "main_nomore_data " as given.
     */
    @Response(tag = "add")
    fun resDevice(busModel: EventBusModel<PackageModel<String>>) {
        mainActivity?.closeProgressDialog()
        if (busModel.status != 1) {
            ToastUtil.showToast(activity, LanguageUtil.getInstance().getString("version_operation_failed"))
        } else if (busModel.model.code == 0) {
            mainActivity?.showToast(LanguageUtil.getInstance().getString("main_nomore_data "))
        } else if (busModel.model != null) {
            ToastUtil.showToast(activity, RetCode.getCodeMsg(activity, busModel.model.code))
        }
    }


    /**
     * Unregisters the receiver registered in onViewCreated, so a view that was never created would
     * have nothing to unregister.
     */
    override fun onDestroyView() {
        activity?.unregisterReceiver(mNetwork)
        super.onDestroyView()
    }


    /**
     * 监听网络连接情况
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only connectivity broadcasts update the network bar; any other action is ignored.
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                Log.e("网络状态改变监听1", "CONNECTIVITY_ACTION = " + ConnectivityManager.CONNECTIVITY_ACTION);
                changeNetBar()
            }

        }
    }

    /**
     * 弹出 对话框
     */
    fun showBoxAdDialog(context: Context, bitmap: Bitmap) {
        // Builds a non-cancelable dialog that shows the advertisement image at 80% of screen width
        // and height. The close button records the current time, which getADdata uses to hold back
        // the dialog for two days. Tapping the image closes the dialog and opens the stored ad URL
        // in MallActivity when that URL is non-empty.
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_home_show_boxad, null)
        val TopAdLayout = root as RelativeLayout
        boxAddialog = AlertDialog.Builder(context, R.style.frame_home_ad_AlertDialogStyle).create() //创建对话框

        (boxAddialog as AlertDialog).setCancelable(false)
        if (activity != null && !activity!!.isFinishing()) {
            (boxAddialog as AlertDialog).show() // 显示对话框
        }

        // The window content is set after show() so that it replaces the AlertDialog's own layout;
        // the !! assumes a window exists even if show() was skipped.
        boxAddialog!!.window!!.setContentView(TopAdLayout) // 设置窗口的布局



        val wm = this.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager


        val width = wm.getDefaultDisplay().width
        val height = wm.getDefaultDisplay().height


        val params = boxAddialog!!.getWindow().getAttributes()




        // 设置宽和高
        params.width = (width * 0.8).toInt()
        params.height = (height * 0.8).toInt()

        // 最后，将样式应用到对话框上
        boxAddialog!!.getWindow().setAttributes(params)



        val btn_cancle = TopAdLayout.findViewById(R.id.img_close_boxad) as ImageView
        btn_cancle.setOnClickListener {
            boxAddialog!!.cancel()
            // The time is stored as a millisecond string, which getADdata parses back with
            // toLong().
            sharePre?.saveHomeDialogAdShowtime(System.currentTimeMillis().toString())
        }

        val btn_jump_shop = TopAdLayout.findViewById(R.id.img_boxad) as ImageView

        val lp = btn_jump_shop.getLayoutParams();

        // Both ratios use integer division. On a 1080x1920 screen the box is 864x1344, so 1344 /
        // 864 = 1; an 800x600 image gives 600 / 800 = 0, so it is sized by width. A taller image,
        // such as 400x900, gives 2 and is sized by height instead.
        if (bitmap.height <= height &&
                (height * 0.7).toInt() / (width * 0.8).toInt() > bitmap.height / bitmap.width) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = (width * 0.8).toInt()
        } else {
            lp.height = (height * 0.7).toInt()
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        btn_jump_shop?.setLayoutParams(lp)

        btn_jump_shop?.setMaxWidth((width * 0.8).toInt())
        btn_jump_shop?.setMaxHeight((height * 0.7).toInt())


        // The size limits above bound the view, and big scales the bitmap itself to the same box.
        btn_jump_shop?.setImageBitmap(big(bitmap, (width * 0.8).toFloat(), (height * 0.7).toFloat()));
        btn_jump_shop.setOnClickListener {
            boxAddialog!!.cancel()
            if (sharePre?.homeDialogAdUrl != null && sharePre?.homeDialogAdUrl != "") {
                val intent = Intent(activity, MallActivity::class.java)
                intent.putExtra("url", sharePre?.homeDialogAdUrl)
                intent.putExtra("hideBackHomeBut", true)
                intent.putExtra("isAdJump", true)
                startActivity(intent)
            }
        }

    }

    /**
     * 按窗口尺寸缩放图片
     */
    private fun big(bitmap: Bitmap, windowWidth: Float, windowHeight: Float): Bitmap {
        // Scales the bitmap by a single factor so its aspect ratio is kept. The default factor
        // fits the width. A portrait image is fitted to the height when the window ratio is
        // smaller than the image ratio. The image ratio uses integer division: a 1000x1500 image
        // gives 1.0, and with a 864x1344 window (about 1.56) it keeps the width scale 0.864.
        val bm = bitmap
        val width = bm.getWidth()
        val heigth = bm.getHeight()
        val matrix = Matrix()
        var scale = windowWidth / width;

        val scaleWindow = windowHeight / windowWidth;
        val scalePic = (heigth / width).toFloat();

        if (scalePic >= 1 && scaleWindow < scalePic) {
            scale = windowHeight / heigth
        }

        matrix.postScale(scale, scale)
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                matrix, true)
    }

    /**
     * 读取存储的图片
     */
    fun getADBitmap(picName: String): Bitmap? {
        // Loads the named image from the smarthome/ads folder in external storage. It returns null
        // when the file is missing or cannot be decoded; only FileNotFoundException is caught, so
        // other I/O errors propagate.
        var fis: FileInputStream? = null;
        var bitmap: Bitmap? = null;


        try {
            var path = Environment.getExternalStorageDirectory().absoluteFile.toString() + "/smarthome/ads" + File.separator + picName
            fis = FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis);

        } catch (e: FileNotFoundException) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * 获取广告的数据
     */
    fun getADdata() {
        // Rotates to the next cached type-2 advertisement and stores its index. When the current
        // time lies strictly inside the ad's start and end times, it posts the ad content to the
        // banner and saves its click URL. It shows the image dialog only if at least two days have
        // passed since the dialog was last closed.
        if (sharePre == null) {
            sharePre = SharedPre.getInstance(getActivity());
        }
        val vADListBean = FileSaveUtil.getObject(getActivity()) as ADListBean?;
        if (vADListBean != null) {
            val ADVersion = vADListBean.getVersion();
            val vBeans: List<ADbean>? = vADListBean.getBeans(2);
            var index: Int = sharePre!!.getLastAdIndex(2);
            if (vBeans == null || vBeans.size == 0) {
                return;
            } else {
                //计算广告index
                if (vBeans.size > 0 && index < vBeans.size - 1) {
                    index++;
                } else {
                    index = 0;
                }
                //获取广告
                val adBean: ADbean? = vBeans.get(index);
                if (adBean == null) {
                    return;
                } else {
                    //存储广告显示的index
                    sharePre?.saveCurrentAdIndex(2, index);
                }

                //判断当前时间是否有效
                val currTime = System.currentTimeMillis();
                if (currTime > adBean.getStartTime() && currTime < adBean.getEndTime()) {
                    //顶部滚动广告
                    val msg = Message();
                    msg.what = 2;
                    msg.obj = adBean.getContent();
                    handler.sendMessage(msg);

                    //弹框广告
                    var oldTime:Long = 0;
                    // An empty stored time leaves oldTime at 0, so the dialog is always due on the
                    // first run; a non-empty value must parse as a Long.
                    if (sharePre?.getHomeDialogAdShowtime() != ""){
                        oldTime  = sharePre?.getHomeDialogAdShowtime()?.toLong()!!
                    }

                    sharePre?.saveHomeDialogAdUrl(adBean.getClickUrl())

                    // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which is two days and still fits
                    // in an Int.
                    if (currTime - oldTime >= 2 * 24 * 60 * 60 * 1000){
                        //存储广告的版本号
                        sharePre?.saveCurrentAdVersion(2, ADVersion);

                        if (adBean.getPics() != null && adBean.getPics() != "") {

                            val lastStr: String? = adBean.getPics();
                            // Only the last path segment is used as the file name: "a/b/c.png"
                            // gives "c.png", which getADBitmap looks for in the local ads folder.
                            val tempList: List<String> = lastStr!!.split("/");
                            val picName = tempList.get(tempList.size - 1);

                            val bitmap = getADBitmap(picName);

                            if (bitmap != null) {
                                showBoxAdDialog(activity!!, bitmap)
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * 根据时间排序(新到旧)
     */
    private fun ListSort(list: List<MainListBean>) {
        // Sorts rows by time, newest first, using the "yyyy-MM-dd HH:mm:ss" format. A row with an
        // empty time goes after one with a time, and two empty times compare equal. Times that
        // fail to parse are logged and compare as 0, which leaves that pair unordered.
        Collections.sort(list, Comparator<MainListBean> { o1, o2 ->// 时间降序排序
            var result = 0
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                if (o1.time != "" || o2.time != "") {
                    if (o1.time == "") result = 1
                    else if (o2.time == "") result = -1
                    else {
                        val dt1 = sdf.parse(o1.time)
                        val dt2 = sdf.parse(o2.time)
                        // Returning 1 when o1 is earlier puts later times first: "2020-01-02
                        // 00:00:00" sorts before "2020-01-01 00:00:00".
                        if (dt1.time < dt2.time) {
                            result = 1
                        } else if (dt1.time > dt2.time) {
                            result = -1;
                        } else {
                            result = 0;
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
            result
        });
    }

}
