/*
 * Builds the user's personal page: avatar, nickname, call and SMS counts, links to other screens,
 * and a popup for sharing the app. onCreate sets up ShareSDK and the SharedPre store.
 * onViewCreated binds the views and routes their clicks to onClick, then calls onHiddenChanged so
 * a visible page loads the cached avatar and sends two requests through Api. Each request's result
 * arrives at the @Response method with the same tag. showPopwindow must run before any share
 * button works, because it creates both pop and sp; share results come back through the
 * PlatformActionListener callbacks as toasts.
 */
package com.fennovel.smarthome.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fennovel.smarthome.R
import com.fennovel.smarthome.activity.BillActivity
import com.fennovel.smarthome.activity.CollectActivity
import com.fennovel.smarthome.activity.ConsumeActivity
import com.fennovel.smarthome.activity.HelperActivity
import com.fennovel.smarthome.activity.MainActivity
import com.fennovel.smarthome.activity.PersonalInfoActivity
import com.fennovel.smarthome.activity.SecondMallActivity
import com.fennovel.smarthome.activity.SettingActivity
import com.fennovel.smarthome.constant.GlideCacheUtil
import com.fennovel.smarthome.frame.common.Functions
import com.fennovel.smarthome.frame.common.GlideCircleTransform
import com.fennovel.smarthome.frame.common.RetCode
import com.fennovel.smarthome.frame.common.SharedPre
import com.fennovel.smarthome.frame.common.ToastUtil
import com.fennovel.smarthome.frame.common.UrlHelper
import com.fennovel.smarthome.frame.entity.AlarmNoEntity
import com.fennovel.smarthome.frame.entity.PackageModel
import com.fennovel.smarthome.frame.entity.UserEntity
import com.fennovel.smarthome.frame.http.Api
import com.fennovel.smarthome.frame.utils.LanguageUtil
import com.lanreto.frame.T
import com.lanreto.frame.common.utils.LogUtil
import com.lanreto.frame.entytis.EventBusModel
import com.lanreto.frame.evenbus.annotation.Request
import com.lanreto.frame.evenbus.annotation.Response

import java.io.File
import java.util.HashMap

/**
 * Listens for clicks on both the page's own views and the share popup's buttons, and also receives
 * the ShareSDK result callbacks.
 */
class MineFragment : BaseFragment(), View.OnClickListener, PlatformActionListener {
    var headView: ImageView? = null
    var mNickTv: TextView? = null
    /**
     * Rebuilt each time showPopwindow runs, so platform-specific edits last only until the popup
     * is opened again.
     */
    var sp: Platform.ShareParams? = null
    /**
     * Holds the most recent share popup; onBackPress and the popup buttons dismiss it.
     */
    var pop: PopupWindow? = null
    /**
     * Set in onCreate, so loadImg can read it once the view exists.
     */
    var sharePre: SharedPre? = null
    /**
     * Filled only by resDevice, which writes 0 whenever the request fails or returns nothing.
     */
    var mCallTv: TextView? = null
    var mSmsTv: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShareSDK.initSDK(activity)
        sharePre = SharedPre.getInstance(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mine_fragment_layout, container, false)!!
    }


    /**
     * The framework calls this only when the hidden state changes, so onViewCreated also calls it
     * once by hand to cover the first display. Each time the page becomes visible, the avatar,
     * call and SMS counts and user info are refreshed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadImg()
            getPhoneAlarmNo()
            getUserInfo()
        }
    }

    /**
     * Looks up the avatar URL stored for the current account and loads it as a circle, caching the
     * original download. The default head icon is shown while loading and on error; if sharePre is
     * null, Glide receives a null URL.
     */
    fun loadImg() {
        val url = (if (sharePre != null) sharePre!!.getHeadIconUrl(if (sharePre != null) sharePre!!.getAccount() else null) else null)
        LogUtil.e("mine", "url----:" + url)
        Glide.with(activity).load(
                if (sharePre != null) sharePre!!.getHeadIconUrl(if (sharePre != null) sharePre!!.getAccount() else null) else null).fitCenter().transform(GlideCircleTransform(activity)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.frame_default_head_icon).error(R.drawable.frame_default_head_icon).into(headView)
    }

    /**
     * Views must be bound before the final onHiddenChanged call, because loadImg and both response
     * handlers write into headView, mNickTv, mCallTv and mSmsTv.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initText(view)
        headView = view.findViewById(R.id.mine_fragment_head) as ImageView?
        if (headView != null) {
            headView!!.setOnClickListener(this)
        }

        mNickTv = view.findViewById(R.id.mine_fragment_nick) as TextView?
        mCallTv = view.findViewById(R.id.mine_fragment_call_count) as TextView?
        mSmsTv = view.findViewById(R.id.mine_fragment_sms_count) as TextView?



        val billLayout = view.findViewById(R.id.mine_fragment_bill_layout) as FrameLayout?
        if (billLayout != null) {
            billLayout.setOnClickListener(this)
        }
        val shareLayout = view.findViewById(R.id.mine_fragment_share_layout) as FrameLayout?
        if (shareLayout != null) {
            shareLayout.setOnClickListener(this)
        }
        val aboutLayout = view.findViewById(R.id.mine_fragment_about_layout) as FrameLayout?
        if (aboutLayout != null) {
            aboutLayout.setOnClickListener(this)
        }
        val buy = view.findViewById(R.id.mine_frame_buy) as TextView?
        if (buy != null) {
            buy.setOnClickListener(this)
        }
        val spendLayout = view.findViewById(R.id.mine_fragment_spend_layout) as FrameLayout?
        if (spendLayout != null) {
            spendLayout.setOnClickListener(this)
        }

        val collectLayout = view.findViewById(R.id.mine_fragment_collect_layout) as FrameLayout?
        if (collectLayout != null) {
            collectLayout.setOnClickListener(this)
        }

        val help = view.findViewById(R.id.mine_fragment_help) as TextView?
        if (help != null) {
            help.setOnClickListener(this)
        }
        // Passes the current hidden state, so nothing loads if the fragment starts out hidden.
        onHiddenChanged(isHidden)
    }

    /**
     * Sets the share label's text from a LanguageUtil key, not from the layout.
     */
    private fun initText(view: View) {
        val bill = view.findViewById(R.id.mine_fragment_bill) as TextView?
        val share = view.findViewById(R.id.mine_fragment_share) as TextView
        share.text = LanguageUtil.getInstance().getString("main_APPfenxiang    ")
    }

    /**
     * The ids come from two layouts: the fragment's own views and the popup built in
     * showPopwindow. The popup ids can only be clicked after that popup has been shown.
     */
    @SuppressLint("WrongConstant")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.mine_fragment_help -> {
                // Both the help and about branches cast the host to MainActivity. Help opens only
                // when helperBundle is non-null, while about opens SettingActivity even when the
                // bundle is null.
                val helperBundle = (activity as MainActivity).helperBundle
                if (helperBundle != null) {
                    val infoIntent = Intent(activity, HelperActivity::class.java)
                    infoIntent.putExtra("urlParams", helperBundle)
                    startActivity(infoIntent)
                }
            }
            R.id.mine_fragment_about_layout -> {
                val helperBundle = (activity as MainActivity).helperBundle
                val setting_activity = Intent(activity, SettingActivity::class.java)
                setting_activity.putExtra("urlParams", helperBundle)
                startActivity(setting_activity)
            }
            R.id.pop_diss_bg -> pop?.dismiss()
            // Each share button first checks that the target app is installed. If not, it shows a
            // toast and leaves the popup open, since only share() dismisses it.
            R.id.share_window_wechat -> if (!Functions.checkWeiXinInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机微信客户端!")
            } else {
                share(Wechat.NAME)
            }
            R.id.share_window_friend -> if (!Functions.checkWeiXinInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机微信客户端!")
            } else {
                share(WechatMoments.NAME)
            }
            R.id.share_window_qq -> if (!Functions.checkQQInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机QQ客户端!")
            } else {
                share(QQ.NAME)
            }
            R.id.share_window_qzone -> if (Functions.checkQQInstalled(activity)) {
                share(QZone.NAME)
            } else {
                ToastUtil.showToast(activity, "未检测到手机QQ客户端!")
            }
            R.id.share_window_weibo -> if (!Functions.checkWeiboInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机微博客户端!")
            } else {
                // Changes the shared sp in place before sharing to Weibo; the next showPopwindow
                // call restores the plain text.
                sp?.text = "点击下载~http://a.app.qq.com/o/simple.jsp?pkgname=com.fennovel.smarthome"
                share(SinaWeibo.NAME)
            }
            R.id.share_window_copy -> {
                // Copies the download link to the clipboard as plain text, shows a localized
                // confirmation, and closes the popup.
                val cm = activity.applicationContext
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("text", "http://a.app.qq.com/o/simple.jsp?pkgname=com.fennovel.smarthome")
                cm.primaryClip = clipData
                ToastUtil.showToast(activity, mLanguageUtil!!.getString("main_fuzhilchenggong           "))
                pop?.dismiss()
            }
            R.id.share_window_cancle -> {
                pop?.dismiss()
            }
            R.id.mine_fragment_head -> startActivity(Intent(activity, PersonalInfoActivity::class.java))
            R.id.mine_frame_buy -> {
                // The recharge URL is the host URL for the current secondHostStatus with the
                // stored token appended directly. isFromMine tells SecondMallActivity where it was
                // opened from.
                val intent = Intent("充值")
                intent.setClass(activity, SecondMallActivity::class.java)
                val mallUrl = UrlHelper.getChongzhiUrl(T.http().secondHostStatus) + SharedPre.getInstance(activity).token
                intent.putExtra("mallurl", mallUrl)
                intent.putExtra("isFromMine", true)
                startActivity(intent)
            }

            R.id.mine_fragment_bill_layout -> {
                val billIntent = Intent()
                billIntent.setClass(activity, BillActivity::class.java)
                // Opens BillActivity with show_back_home set to false.
                billIntent.putExtra("show_back_home", false)
                startActivity(billIntent)
            }
            R.id.mine_fragment_spend_layout -> startActivity(Intent(activity, ConsumeActivity::class.java))
            R.id.mine_fragment_collect_layout -> startActivity(Intent(activity, CollectActivity::class.java))

            R.id.mine_fragment_share_layout -> {
                showPopwindow(view)
            }
            else -> {
            }
        }
    }

    /**
     * Clears Glide's memory cache on the calling thread, then on a new thread walks the top-level
     * entries of the smarthome folder on external storage. Every entry except media and
     * media_photo is cleared, and downloadManager().cleanAll() runs once for each entry cleared.
     */
    private fun CleanCache() {
        GlideCacheUtil.getInstance().cleanCacheMemory()
        Thread {
            val dir = File(Environment.getExternalStorageDirectory().absolutePath
                    + "/smarthome")
            for (f in dir.listFiles()) {
                LogUtil.e("mine", "" + f.name)
                if (f.name != "media" && f.name != "media_photo") {
                    clearFiles(f)
                    T.http().downloadManager().cleanAll()
                }
            }
        }.start()

    }

    /**
     * Deletes plain files and recurses into directories; the directories themselves are kept, so
     * only their files are removed.
     */
    fun clearFiles(file: File) {
        if (file.exists() && file.isFile()) {
            file.delete()
        } else {
            for (f in file.listFiles()) {
                clearFiles(f)
            }
        }
    }

    /**
     * Dismisses the popup first, then registers this fragment as the platform's listener so that
     * onComplete, onCancel or onError receives the result, and shares the current sp.
     */
    private fun share(name: String) {
        pop?.dismiss()
        val platform = ShareSDK.getPlatform(name)
        platform.platformActionListener = this
        platform.share(sp)
    }

    /**
     * Builds a new webpage share with a title, text, image and link. It then shows the popup at
     * the bottom of the screen and dims the activity to half opacity.
     */
    private fun showPopwindow(view: View) {
        ShareSDK.initSDK(activity)
        sp = Platform.ShareParams()
        sp!!.setShareType(Platform.SHARE_WEBPAGE)
        sp!!.title = "分享我的App"
        sp!!.titleUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.fennovel.smarthome"
        sp!!.text = "点击下载"
        sp!!.imageUrl = "http://static.app.example/512x512.png"
        sp!!.url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.fennovel.smarthome"
        val root = View.inflate(activity, R.layout.mapui_elder_share_layout, null)
        pop = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent background drawable is set so that isOutsideTouchable can close the popup
        // on a tap outside it.
        val dw = ColorDrawable(Color.parseColor("#00000000"))
        pop!!.setBackgroundDrawable(dw)
        pop!!.isTouchable = true
        pop!!.animationStyle = R.style.frame_animation_dialog
        pop!!.isOutsideTouchable = true
        pop!!.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        setBackgroundAlpha(0.5f)
        // Every dismissal, whether by button, outside tap or back press, restores full opacity
        // through this listener.
        pop!!.setOnDismissListener { setBackgroundAlpha(1f) }

        val dissbg = root.findViewById<View>(R.id.pop_diss_bg)
        val weichat = root
                .findViewById(R.id.share_window_wechat) as TextView
        val friend = root.findViewById(R.id.share_window_friend) as TextView
        val qq = root.findViewById(R.id.share_window_qq) as TextView
        val qzone = root.findViewById(R.id.share_window_qzone) as TextView
        val weibo = root.findViewById(R.id.share_window_weibo) as TextView
        val copy = root.findViewById(R.id.share_window_copy) as TextView
        val cancle = root.findViewById(R.id.share_window_cancle) as Button
        // All popup buttons share the fragment's onClick, which picks the branch by view id.
        dissbg.setOnClickListener(this)
        weichat.setOnClickListener(this)
        friend.setOnClickListener(this)
        qq.setOnClickListener(this)
        qzone.setOnClickListener(this)
        weibo.setOnClickListener(this)
        copy.setOnClickListener(this)
        cancle.setOnClickListener(this)
    }

    /**
     * Reads the window attributes, changes alpha and assigns them back, which makes the window
     * apply the change. With no activity attached, the safe calls make this do nothing.
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        val lp = activity?.window?.attributes
        lp?.alpha = bgAlpha
        activity?.window?.attributes = lp
    }

    /**
     * Consumes the back press only while the popup is showing, closing it. Otherwise it returns
     * false so the host can handle back itself.
     */
    override fun onBackPress(): Boolean {
        if (pop != null) {
            if (pop!!.isShowing) {
                pop!!.dismiss()
                return true
            } else {
                return false
            }
        } else {
            return false
        }
    }


    override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
        ToastUtil.showToast(activity, "分享成功")

    }

    /**
     * Cancelling a Weibo share shows no toast; cancelling on any other platform shows one.
     */
    override fun onCancel(platform: Platform?, action: Int) {
        if (!SinaWeibo.NAME.equals(platform?.name)) {
            ToastUtil.showToast(activity, "取消分享")
        }
    }

    override fun onError(platform: Platform?, action: Int, t: Throwable?) {
        ToastUtil.showToast(activity, "分享失败")
    }

    /**
     * The shared tag links this request to resDevice, which receives the result.
     */
    @Request(tag = "getAlarmNo")
    fun getPhoneAlarmNo() {
        Api.getInstance().getPhoneAlarmNo()
    }

    @Response(tag = "getAlarmNo")
    fun resDevice(busModel: EventBusModel<PackageModel<AlarmNoEntity>>) {

        if (busModel.status == 1) {//成功

            if (busModel.model.code == 0) {
                val alarmNO = busModel.model.getResult()
                if (alarmNO != null) {
                    if ((alarmNO.callNumber)!!.length == 0) {
                        mCallTv!!.text = (0).toString()
                    } else {
                        mCallTv!!.text = (alarmNO.callNumber).toString()
                    }
                    if ( (alarmNO.smsNumber)!!.length == 0) {
                        mSmsTv!!.text =  (0).toString()
                    } else {
                        mSmsTv!!.text = ( (alarmNO.smsNumber)).toString()
                    }

                } else {
                    mCallTv!!.text = (0).toString()
                    mSmsTv!!.text = (0).toString()
                }
            } else {
                mCallTv!!.text = (0).toString()
                mSmsTv!!.text = (0).toString()
            }


        } else {
            mCallTv!!.text = (0).toString()
            mSmsTv!!.text = (0).toString()
        }

    }

    @Request(tag = "userinfo")
    private fun getUserInfo() {
        Api.getInstance().getUserInfo()
    }

    @Response(tag = "userinfo")
    private fun responseInfo(busModel: EventBusModel<PackageModel<UserEntity>>) {
        if (busModel.status != 1 || busModel.model.code != 0) {
            if (busModel.status == 1)
                ToastUtil.showToast(activity, RetCode.getCodeMsg(activity, busModel.model.code))
            else {
                ToastUtil.showToast(activity, RetCode.getCodeMsg(activity, busModel.model.code))
            }
        } else {
            val result = busModel.model.getResult()
            val mHeadUrl = result.iconUrl
            Glide.with(this).load(mHeadUrl).error(R.drawable.frame_default_head_icon).into(headView)
            if (result.nickName != null) {
                if (!TextUtils.isEmpty(result.nickName)) {
                    mNickTv!!.text = result.nickName
                    return
                }
            }
            mNickTv!!.text = result.account
        }
    }
}
