package com.fennovel.smarthome.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.fennovel.smarthome.R
import com.fennovel.smarthome.entity.MainListBean
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.common.DateToStringUtils
import com.fennovel.smarthome.frame.common.Functions
import com.fennovel.smarthome.frame.common.Res
import com.fennovel.smarthome.frame.global.Global
import com.lanreto.frame.common.utils.LogUtil

/**
 * Summary: 首页fragment的adapter
 */
class HomeFragmentAdapter(context: Context) :
    BaseViewHolderAdapter<MainListBean, HomeFragmentViewHolder>(context) {
    override fun createItemView(inflater: LayoutInflater?, position: Int): View {
        val view = inflater?.inflate(R.layout.main_list_item_layout, null)
        return view as View
    }

    override fun createAndBindViewHolder(view: View, position: Int): HomeFragmentViewHolder {
        val iconIv = view.findViewById<ImageView>(R.id.main_list_item_icon)
        val pointTv = view.findViewById<TextView>(R.id.main_list_item_point)
        val titleTv = view.findViewById<TextView>(R.id.main_list_item_title)
        val contentTv = view.findViewById<TextView>(R.id.main_list_item_content)
        val timeTv = view.findViewById<TextView>(R.id.main_list_item_time)
        val stateTv = view.findViewById<TextView>(R.id.main_list_item_state)
        val typeIv = view.findViewById<ImageView>(R.id.home_alarm_type)
        val typeTwoIv = view.findViewById<ImageView>(R.id.home_alarm_type_two)
        val emphasisIv = view.findViewById<ImageView>(R.id.home_emphasis_isopen)
        val flView = view.findViewById<FrameLayout>(R.id.flView)


        return HomeFragmentViewHolder(
                iconIv,
                pointTv,
                titleTv,
                contentTv,
                timeTv,
                stateTv,
                typeIv,
                typeTwoIv,
                emphasisIv,
                flView
            )
    }

    override fun bindDataToView(holder: HomeFragmentViewHolder, data: MainListBean, position: Int) {
        holder.titleTv.text = data.title
        if (data.alarmType == "1,2") {
            holder.typeIv.setImageResource(R.drawable.frame_phon_gaojing)
            holder.emphasisIv.setImageResource(R.drawable.frame_duanxin_gaojing)
            if (data.emphasis == "1") {
                holder.typeTwoIv.setImageResource(R.drawable.frame_alarm_emphasis_icon)
            } else {
                holder.typeTwoIv.setImageResource(R.color.frame_common_white)
            }
        } else if (data.alarmType == "2") {
            holder.typeIv.setImageResource(R.drawable.frame_duanxin_gaojing)
        } else if (data.alarmType == "1") {
            holder.typeIv.setImageResource(R.drawable.frame_phon_gaojing)
        } else if (data.alarmType == "0") {
            holder.typeTwoIv.setImageResource(R.color.frame_common_white)
            holder.emphasisIv.setImageResource(R.color.frame_common_white)
            if (data.emphasis == "1") {
                holder.typeIv.setImageResource(R.drawable.frame_alarm_emphasis_icon)
            } else {
                holder.typeIv.setImageResource(R.color.frame_common_white)
            }
        }

        if (data.alarmType != "0" && data.alarmType != "1,2") {
            holder.typeTwoIv.setImageResource(R.color.frame_common_white)
            if (data.emphasis == "1") {
                holder.emphasisIv.setImageResource(R.drawable.frame_alarm_emphasis_icon)
            } else if (data.emphasis == "0") {
                holder.emphasisIv.setImageResource(R.color.frame_common_white)
            } else {
                holder.emphasisIv.setImageResource(R.color.frame_common_white)
            }

        }

        holder.flView.visibility = View.GONE
        holder.flView.setBackgroundResource(0)
        holder.flView.alpha = 1f
        val time = data.time
        if (time != null && time != "null" && time.isNotEmpty()) {
            holder.timeTv.text = DateToStringUtils.dateToCustomDate(time)
        } else {
            holder.timeTv.text = ""
        }
        //消息数量
        var num = data.num
        if (num > 99) {
            num = 99
        }
        if (num == 0) {
            holder.pointTv.visibility = View.INVISIBLE
        } else {
            holder.pointTv.visibility = View.VISIBLE
            holder.pointTv.text = num.toString()
        }

        //消息的类型
        when (data.type) {
            "system", "pay", "alarm" -> {
                holder.contentTv.text = data.content
                holder.stateTv.visibility = View.GONE
            }
            else -> {
                if (holder.titleTv.text.length == 0) {
                    holder.titleTv.text = data.content
                }

                holder.contentTv.text = "IMEI:${data.content}"
                holder.stateTv.visibility = View.VISIBLE
            }
        }

        //根据不同的类别显示不同icon
        Glide.clear(holder.iconIv)
        if (data.type == "system" || data.type == "pay" || data.type == "alarm") {
            var iconRes = when (data.type) {
                "system" -> R.drawable.frame_system_news_icon
                "pay" -> R.drawable.frame_payment_voucher_icon
                "alarm" -> R.drawable.frame_device_alert_icon
                else -> R.drawable.frame_elderly_icon
            }

            holder.iconIv.setPadding(0, 0, 0, 0)
            holder.iconIv.setImageResource(iconRes)
            holder.iconIv.setBackgroundResource(iconRes)
        } else {
            val iconName = data.icon
            holder.iconIv.setBackgroundResource(Res.getDrawableID(iconName!!, data.content!!))
            var padding = Functions.dip2px(mCtx, 10f)
            holder.iconIv.setPadding(padding, padding, padding, padding)
            if (TextUtils.equals(data.mcType, "studentCard")) {
                padding = Functions.dip2px(mCtx, 5f)
                holder.iconIv.setPadding(padding, padding, padding, padding)
                holder.iconIv.setImageResource(R.drawable.frame_icon_student_head)
                holder.iconIv.setBackgroundResource(R.drawable.frame_detail_icon_bg_green_corner_selector)
            } else {
                padding = Functions.dip2px(mCtx, 10f)
                holder.iconIv.setPadding(padding, padding, padding, padding)
                Glide.with(mCtx)
                    .load("${Global.ICON_HOST}icon_${data.icon}.png")
                    .error(R.drawable.frame_icon_other)
                    .into(holder.iconIv)
            }

            // Device state: disabled, inactive and expired take precedence over the online state
            if (data.shutDownStatus == "0") {
                holder.stateTv.text = "已停用"
                holder.stateTv.setTextColor(Color.parseColor("#7d7d7d"))
                holder.flView.visibility = View.VISIBLE
                holder.flView.setBackgroundColor(Color.parseColor("#ffffff"))
                holder.flView.alpha = 0.7f
            } else {
                if (data.expirationFlag == "0") {
                    holder.stateTv.text = "未激活"
                    holder.stateTv.setTextColor(Color.parseColor("#7d7d7d"))
                    holder.flView.visibility = View.VISIBLE
                    holder.flView.setBackgroundColor(Color.parseColor("#ffffff"))
                    holder.flView.alpha = 0.7f
                } else if (data.expirationFlag == "1") {
                    holder.stateTv.text = "已过期"
                    holder.stateTv.setTextColor(Color.parseColor("#7d7d7d"))
                    holder.flView.visibility = View.VISIBLE
                    holder.flView.setBackgroundColor(Color.parseColor("#ffffff"))
                    holder.flView.alpha = 0.7f
                } else {

                    when {
                        "4" == data.state -> {
                            holder.stateTv.text = "关机"
                            holder.stateTv.setTextColor(Color.parseColor("#ff4151"))
                        }
                        TextUtils.equals("1", data.workMode) -> {
                            holder.stateTv.text = "待机"
                            holder.stateTv.setTextColor(Color.parseColor("#29b473"))
                        }
                        "1" == data.state -> {
                            holder.stateTv.text = "静止"
                            holder.stateTv.setTextColor(Color.parseColor("#ff4151"))
                        }
                        "2" == data.state -> {
                            holder.stateTv.text = "运动"
                            holder.stateTv.setTextColor(Color.parseColor("#29b473"))
                        }
                        "3" == data.state -> {
                            holder.stateTv.text = "在线"
                            holder.stateTv.setTextColor(Color.parseColor("#29b473"))
                        }
                        else -> {
                            holder.stateTv.text = "离线"
                            holder.stateTv.setTextColor(Color.parseColor("#7d7d7d"))
                            holder.flView.visibility = View.VISIBLE
                            holder.flView.setBackgroundColor(Color.parseColor("#ffffff"))
                            holder.flView.alpha = 0.7f
                        }
                    }
                }
            }
        }

        LogUtil.e("CCSSYY==" + data.icon)

    }

}
