/*
 * Hosts the app's three bottom tabs and starts its setup work from onCreate: permission requests,
 * push tag registration, an update check, a notification prompt and a user-info fetch. Tab
 * switches go from the radio group into pushRootFragment, which hides the current root fragment
 * and then shows or adds the target, recording added ones in mRootFragments. A back press asks the
 * top back-stack fragment first, then the current tab, then the back stack, and finally exitApp's
 * one-second double-press window. Event-bus callbacks track foreground and background state, which
 * controls the gesture-lock screen after five minutes away and whether the nested receiver offers
 * to install a downloaded APK.
 */
package com.fennovel.smarthome.activity

import android.app.Dialog
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.RadioGroup

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import cn.sharesdk.framework.ShareSDK

import com.baidu.mapapi.map.offline.MKOfflineMapListener
import com.fennovel.smarthome.Manifest
import com.fennovel.smarthome.NotificationPageHelper
import com.fennovel.smarthome.R
import com.fennovel.smarthome.fragment.BaseFragment
import com.fennovel.smarthome.fragment.HomeFragment
import com.fennovel.smarthome.fragment.JMallFragment
import com.fennovel.smarthome.fragment.MineFragment
import com.fennovel.smarthome.frame.base.BaseFragmentActivity
import com.fennovel.smarthome.frame.common.Functions
import com.fennovel.smarthome.frame.common.JYZYDialog
import com.fennovel.smarthome.frame.common.SharedPre
import com.fennovel.smarthome.frame.common.UrlHelper
import com.fennovel.smarthome.frame.entity.PackageModel
import com.fennovel.smarthome.frame.global.Global
import com.fennovel.smarthome.frame.http.Api
import com.fennovel.smarthome.frame.utils.LanguageUtil
import com.fennovel.smarthome.frame.views.RatePopWindow
import com.fennovel.version.update.CommonDialog
import com.fennovel.version.update.ICloseDialoger
import com.fennovel.version.update.UpdateManager
import com.lanreto.frame.T
import com.lanreto.frame.common.utils.LogUtil
import com.lanreto.frame.entytis.EventBusModel
import com.lanreto.frame.evenbus.annotation.Request
import com.lanreto.frame.evenbus.annotation.Response
import com.umeng.analytics.MobclickAgent

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseFragmentActivity(), TagAliasCallback, ICloseDialoger, RatePopWindow.RateWindowClickListener, MKOfflineMapListener {
    /**
     * Request code that onRequestPermissionsResult matches before reading the grant results.
     */
    private val PERMISSON_REQUESTCODE = 10000
    /**
     * All of these are requested at once in onCreate; the result is only logged, and nothing else
     * in this class waits for it.
     */
    private val PERMISSION = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA",
            "android.permission.WRITE_SETTINGS",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_ADMIN",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    )
    /**
     * Root fragments already added to the fragment manager; pushRootFragment checks membership to
     * choose between show and add, so each tab fragment is added only once.
     */
    var mRootFragments: MutableList<BaseFragment>

    /**
     * Localized texts keyed by the ids the update manager reads; initUpdateString fills it, and
     * versionUpdate hands it over.
     */
    var upDateStringMap: HashMap<String, String> = HashMap()

    var comtext: Context? = null
    var radioGroup: RadioGroup? = null
    var radioHome: RadioButton? = null
    var radioMall: RadioButton? = null
    var radioMine: RadioButton? = null

    /**
     * Visible root fragment; it stays null until initView pushes the home tab.
     */
    var mCurrentFragment: BaseFragment? = null
    /**
     * Each tab fragment is created once with the activity and reused on every switch, so its state
     * survives tab changes.
     */
    val homeFragment = HomeFragment()
    val mallFragment = JMallFragment()
    val mineFragment = MineFragment()

    /**
     * Kept so that onDestroy can unregister it and appLifeCircle can set its isFront flag.
     */
    var mBroadcastReceiver: DowmloadBroadcastReceiver? = null

    init {
        mRootFragments = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main_layout)

        // The permission request does not block; the rest of setup runs whatever the user answers.
        ActivityCompat.requestPermissions(this, PERMISSION, this.PERMISSON_REQUESTCODE)

        ShareSDK.initSDK(this)
        this.radioGroup = findViewById(R.id.main_radio_group)
        this.radioHome = findViewById(R.id.main_radio_home)
        this.radioMall = findViewById(R.id.main_radio_mall)
        this.radioMine = findViewById(R.id.main_radio_mine)
        comtext = this

        initBroadcastReceiver();

        // The method does not return after checkLanguage, so the remaining setup below still runs
        // in this call.
        checkLanguage()

        super.onCreate(savedInstanceState)
        Api.getInstance().initCommon()
        notifiClick()
        initText()
        initView()
        // Must run before versionUpdate, which passes upDateStringMap to the update manager.
        initUpdateString()
        versionUpdate()
        Global.getOffline().init(this)
        getUserInfo()
        notifi()
    }

    /**
     * Shows the dialog only when notifications are turned off for this app; the positive button
     * opens the notification settings page, and the negative button does nothing.
     */
    fun notifi() {

        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            CommonDialog(this).createDialog().setTextTitle("为了能收到消息,请打开通知栏权限.").setOnDialogButtonClickListener(object : CommonDialog.OnDialogButtonClickListener {
                override fun onNegativeButtonClick() {

                }

                override fun onPositiveButtonClick() {
                    NotificationPageHelper.open(this@MainActivity);
                }
            }).showDialog()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, paramArrayOfInt: IntArray) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            // verifyPermissions fails if any single entry was denied; an empty result array counts
            // as all granted.
            if (!verifyPermissions(paramArrayOfInt)) {
                Log.d("hdyip", "权限没有全部通过!")
            } else {
                Log.d("hdyip", "权限全部通过")
            }
        }
    }

    /**
     * Stops at the first result that is not granted: for [GRANTED, DENIED] it returns false on the
     * second entry, and for [] the loop never runs and it returns true.
     */
    fun verifyPermissions(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true;
    }

    private fun initBroadcastReceiver() {
        mBroadcastReceiver = DowmloadBroadcastReceiver()
        // Only this action is delivered, and only from senders holding the APK_DOWNLOAD
        // permission; the null handler means onReceive runs on the main thread.
        val filter = IntentFilter("android.broadcast.Action.APK_DOWNLOAD_SUCCESSFUL")
        this.registerReceiver(mBroadcastReceiver, filter, Manifest.permission.APK_DOWNLOAD, null)
    }

    private fun checkLanguage() {
        val languageData = LanguageUtil.getLanguageData()
        // A null list and an empty list both trigger the restart.
        if (languageData == null || languageData.size == 0) {
            Functions.restartApp(this)
        }
    }

    private fun initText() {
        // Tab labels come from LanguageUtil keys, not from Android string resources.
        radioHome?.text = LanguageUtil.getInstance().getString("main_shouye")
        radioMall?.text = LanguageUtil.getInstance().getString("main_shangcheng")
        radioMine?.text = LanguageUtil.getInstance().getString("main_wode")
    }

    private fun initView() {
        // The home button is checked before the listener is attached, so no callback fires and the
        // home tab has to be pushed here directly.
        radioHome?.isChecked = true
        pushRootFragment(homeFragment)
        // The branch reads the group's checked id; an id that matches none of the three branches
        // is ignored.
        radioGroup?.setOnCheckedChangeListener { group, checkedId ->
            when (group!!.checkedRadioButtonId) {
                R.id.main_radio_home -> pushRootFragment(homeFragment)
                R.id.main_radio_mall -> pushRootFragment(mallFragment)
                R.id.main_radio_mine -> pushRootFragment(mineFragment)
            }
        }

    }

    fun notifiClick() {
        setAliasAndTags()
    }

    fun setAliasAndTags() {
        // Push is resumed first in case it was stopped, for example by destroyJPush.
        if (JPushInterface.isPushStopped(applicationContext)) {
            JPushInterface.resumePush(applicationContext)
        }
        // The set stays empty when no user ID is stored; with an ID, it holds the ID plus two tags
        // whose pair depends on secondHostStatus.
        val set = HashSet<String>()
        if (null != SharedPre.getInstance(this).userID) {
            set.add(SharedPre.getInstance(this).userID)
            if (T.http().secondHostStatus) {
                set.add("666666")
                set.add("test_userType_3")
            } else {
                set.add("888888")
                set.add("userType_3")
            }
        }
        // This activity is the callback, so the outcome arrives in gotResult.
        JPushInterface.setTags(T.app(), set, this)
    }

    /**
     * Clears shown notifications, the alias and the tags for this device, then stops push; a later
     * setAliasAndTags call resumes it.
     */
    fun destroyJPush() {
        JPushInterface.clearAllNotifications(applicationContext)
        JPushInterface.setAlias(applicationContext, "", this)
        JPushInterface.setTags(applicationContext, null, this)
        JPushInterface.stopPush(applicationContext)
    }

    /**
     * Result callback for the setTags and setAlias calls; it only logs.
     */
    override fun gotResult(arg0: Int, arg1: String?, arg2: Set<String>?) {
        LogUtil.e("lun", "arg0=" + arg1 + "    arg1=" + arg2);
    }

    fun pushRootFragment(targetFragment: BaseFragment) {
        // Reselecting the visible tab is a no-op, so its back stack stays as it is.
        if (mCurrentFragment == targetFragment) {
            return
        }
        val vFm = supportFragmentManager
        val vFt = vFm.beginTransaction()
        // Every pushed entry is popped synchronously before the new transaction commits, so
        // screens stacked on the old tab do not stay above the new one.
        while (vFm.backStackEntryCount != 0) {
            vFm.popBackStackImmediate()
        }
        if (mCurrentFragment != null) {
            // The old tab is hidden rather than removed, which keeps its view and state for when
            // it is shown again.
            vFt.hide(mCurrentFragment!!)
        }
        if (mRootFragments.contains(targetFragment)) {
            vFt.show(targetFragment)
        } else {
            // The class name is used as the tag; this branch runs once per fragment, and then
            // mRootFragments routes later switches to show.
            vFt.add(R.id.main_framelayout, targetFragment, targetFragment.javaClass.name)
            mRootFragments.add(targetFragment)
        }
        mCurrentFragment = targetFragment
        // This lets a switch proceed even after state has been saved, but the change may be lost
        // if the activity is later restored.
        vFt.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        Global.getOffline().destroy()
        ShareSDK.stopSDK(this)
        // Pairs with the registration in initBroadcastReceiver; without it the receiver would stay
        // registered after the activity is gone.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver)
        }
        super.onDestroy()
    }

    fun initUpdateString() {
        // Each key is written under the same name it is looked up by, so the update manager's ids
        // must match the language keys.
        val vLanguageUtil = LanguageUtil.getInstance()
        upDateStringMap!!.put("versionUpdateTitle", vLanguageUtil.getString("versionUpdateTitle"))
        upDateStringMap!!.put("versionGprsCondition", vLanguageUtil.getString("versionGprsCondition"))
        upDateStringMap!!.put("versionUpdateNow", vLanguageUtil.getString("versionUpdateNow"))
        upDateStringMap!!.put("versionNotNow", vLanguageUtil.getString("versionNotNow"))
        upDateStringMap!!.put("versionIgnore", vLanguageUtil.getString("versionIgnore"))

        upDateStringMap!!.put("version_common_action_cancel", vLanguageUtil.getString("version_common_action_cancel"))
        upDateStringMap!!.put("version_common_downloading", vLanguageUtil.getString("version_common_downloading"))
        upDateStringMap!!.put("version_common_wait", vLanguageUtil.getString("version_common_wait"))
        upDateStringMap!!.put("version_common_hide", vLanguageUtil.getString("version_common_hide"))

        upDateStringMap!!.put("download_finish", vLanguageUtil.getString("download_finish"))
        upDateStringMap!!.put("version_is_latest", vLanguageUtil.getString("version_is_latest"))
        upDateStringMap!!.put("version_operation_failed", vLanguageUtil.getString("version_operation_failed"))
        upDateStringMap!!.put("app_version", vLanguageUtil.getString("app_version"))
    }

    fun versionUpdate() {
        var appName = ""
        var mLocalVersion: Int = 0

        // If either package lookup throws, the trace is printed and the default value goes into
        // the URL.
        try {
            appName = T.app().getPackageManager().getPackageInfo(
                    this.packageName, 0).packageName;
            try {
                mLocalVersion = this.applicationContext.packageManager.getPackageInfo(this.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // With versionCode 12, the URL ends in "&plat=android&versionNo=12&identity=" followed by
        // Global.mDeviceIMEI.
        var vUpdateUrl = UrlHelper.getUpdateUrl(T.http().secondHostStatus) + "detectUpdate?" + "&appName=" + appName + "&plat=android" + "&versionNo=" + mLocalVersion + "&identity=" + Global.mDeviceIMEI
        var vUpdateManager = UpdateManager(this)
        vUpdateManager.mStringMap = upDateStringMap
        vUpdateManager.setAutoUpdate(SharedPre.getInstance(this).autoUpadate)
        vUpdateManager.setStopDialog(this)
        // The callback goes through exitApp, so the activity finishes only if the last recorded
        // back press was under a second ago; otherwise exitApp shows the rate window or the toast.
        vUpdateManager.setCallBack(object : UpdateManager.ICallBack {
            override fun callBack(dialog: Dialog?) {
                exitApp()
            }
        })
        vUpdateManager.checkUpdate(vUpdateUrl, 0)
    }

    override fun closeDialog() {

    }

    /**
     * popBackStack is asynchronous here, so it returns true as soon as an entry exists, before the
     * pop has been applied.
     */
    @Synchronized
    fun popFragment(): Boolean {
        var isPop = false
        val vFm = supportFragmentManager
        if (vFm.backStackEntryCount > 0) {
            vFm.popBackStack()
            isPop = true
        }
        return isPop
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var result: Boolean = true
        // A fragment on top of the back stack gets the key first, and it consumes the event by
        // returning true.
        if (onKeyDownIntercept(keyCode, event)) {
            return true
        } else {
            if (event != null && event!!.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Short-circuits in order: the tab's own onBackPress, then a back-stack pop,
                    // then exitApp. exitApp returns true when it only prompts, which consumes the
                    // key; when it finishes, it returns false and the key goes to super.
                    if (mCurrentFragment?.onBackPress()!! || popFragment() || exitApp()) {
                        return result
                    }
                }
            }
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * @Description 子页面拦截事件的处理方法
     *
     */
    fun onKeyDownIntercept(keyCode: Int, event: KeyEvent?): Boolean {
        // The top entry's fragment is looked up using the entry name as its tag, so fragments must
        // be pushed with the back-stack name equal to their tag and must be BaseFragments.
        val vFm = supportFragmentManager
        val vBackStakeCount = vFm.backStackEntryCount
        if (vBackStakeCount == 0) {
            return false
        }
        val vFe = vFm.getBackStackEntryAt(vBackStakeCount - 1)
        val vBf: BaseFragment = vFm.findFragmentByTag(vFe.name) as BaseFragment
        return vBf != null && vBf!!.onKeyDown(keyCode, event)
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until the first one.
     */
    var mPressBackTime: Long = 0
    /**
     * Created on the first prompt and then reused, so while a rating is due, later back presses
     * show nothing new.
     */
    var mRatePopWindow: RatePopWindow? = null

    /**
     * 退出应用或者显示退出应用提示框.
     *
     *
     * @return false 退出应用 true 显示提示框.
     */
    fun exitApp(): Boolean {
        val curTime = System.currentTimeMillis()
        // For example, with a toast recorded at 10,000 ms, a press at 10,800 (800 ms apart) exits,
        // while a press at 11,200 shows the toast again and resets the time.
        if (curTime - mPressBackTime < 1000) {
            // Before finishing, the app status is saved as false and every notification this app
            // posted is cancelled.
            SharedPre.getInstance(this@MainActivity).saveAppstatus(false)
            var manager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancelAll()
            finish()
            return false
        } else {
            // While a rating is due, mPressBackTime is not updated, so the double-press exit
            // cannot complete on this branch.
            if (isVilableRate()) {
                if (mRatePopWindow == null) {
                    this.mRatePopWindow = RatePopWindow(this)
                    mRatePopWindow?.setRateWindowClickListener(this)
                    mRatePopWindow?.showWindow()
                }
            } else {
                mPressBackTime = curTime;
                showToast("双击退出应用！")
            }
            return true
        }
    }

    override fun onSelectedRate(rate: Int) {

    }

    /**
     * 友盟统计相关
     */
    override fun onResume() {
        super.onResume()
        // Each resume is paired with the pause below so the analytics agent can time the session.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Time of the last move to the background or the last lock check; it starts at activity
     * creation.
     */
    var millis: Long = System.currentTimeMillis();
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun appLifeCircle(model: EventBusModel<String>) {
        if (model.tag.equals("app_in_foreground")) {
            // The limit is 5 × 60 × 1000 = 300,000 ms: returning 299,999 ms after going to the
            // background skips the check, and returning at 300,000 ms runs it.
            if (System.currentTimeMillis() - millis >= 5 * 60 * 1000) {
                val share = SharedPre.getInstance(this)
                // The lock screen opens only when gestures are enabled for the stored user and a
                // pattern is saved; this activity then finishes, so the lock screen replaces it.
                // millis is reset in either case.
                if (share.isOpenGesturePwd(share.userID)) {
                    val gesturePwd = share.getGesturePwd(share.userID)
                    if (gesturePwd.isNotEmpty()) {
                        var bunble: Bundle = Bundle()
                        bunble.putBoolean("showOther", true);
                        startActivity(GestureLockActivity::class.java, bunble)
                        finish()
                    }
                }
                millis = System.currentTimeMillis()
            }
            if (null != mBroadcastReceiver) {
                // While the app is in the background, the receiver skips its install dialog.
                mBroadcastReceiver?.isFront = true
            }
        } else if (model.tag.equals("app_in_background")) {
            millis = System.currentTimeMillis()
            if (null != mBroadcastReceiver) {
                mBroadcastReceiver?.isFront = false
            }
        }
    }

    /**
     * Returns true if no rating time is stored (0) or if at least one whole 30-day period has
     * passed since it; because of integer division, 29 days gives offset 0 (false) and 30 days
     * gives 1 (true).
     */
    private fun isVilableRate(): Boolean {
        var share: SharedPre = SharedPre.getInstance(this)
        val lastDate = share.appRateTime
        val currentDate = System.currentTimeMillis()
        if (lastDate == 0L) {
            return true
        }
        val offset =
                (currentDate - lastDate) / (1000L * 60 * 60 * 24 * 30)
        return offset > 0
    }

    /**
     * The Request and Response annotations share the tag that links this call to onUserInfoResult.
     */
    @Request(tag = "getUserInfo")
    fun getUserInfo() {
        Api.getInstance().getUserInfoString()
    }

    @Response(tag = "getUserInfo")
    fun onUserInfoResult(busModel: EventBusModel<PackageModel<String>>) {
        // Only code 0 saves the result; any other code leaves the stored user info unchanged.
        if (busModel.model.code == 0) {
            val userInfoString = busModel.model.result
            SharedPre.getInstance(activity).saveUserInfo(userInfoString)
        }
    }

    /**
     * Built again on each access; it is null unless both home-fragment values are non-empty.
     */
    val helperBundle: Bundle? get() {
        if (!TextUtils.isEmpty(homeFragment.deviceTypeString) && !TextUtils.isEmpty(homeFragment.projectCode)) {
            val bundle = Bundle()
            bundle.putString("projectCode", homeFragment.projectCode)
            bundle.putString("deviceTypeString", homeFragment.deviceTypeString)
            return bundle
        }
        return null
    }

    override fun onGetOfflineMapState(type: Int, state: Int) {

    }

    /**
     * A nested (not inner) class, so it holds no reference to the activity; the activity sets
     * isFront from appLifeCircle.
     */
    class DowmloadBroadcastReceiver : BroadcastReceiver() {

        var isFront = true;
        override fun onReceive(context: Context, intent: Intent) {
            if (isFront) {
                var vLocal = intent.getStringExtra("apk_uri");
                val dialog = JYZYDialog();
                dialog.showDialog(context,
                        "最新版安装包已在WiFi环境中为您下载到本地，是否现在安装？"
                        , Runnable {
                    val apkFile = vLocal.replace("file://", "")
                    val file = File(apkFile)
                    val vIntent = Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is required because the context here is the receiver's context,
                    // which may not be an activity.
                    vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                        val apkUri: Uri
                        vIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        //在AndroidManifest中的android:authorities值
                        apkUri = FileProvider.getUriForFile(context, "com.fennovel.smarthome.fileprovider", file);
                        vIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        vIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    context.startActivity(vIntent);
                })
            }
        }
    }
}
