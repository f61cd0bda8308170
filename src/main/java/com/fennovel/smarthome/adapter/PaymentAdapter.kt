/*
 * Turns PayVoucherEntity payment records into list rows. createItemView inflates the row layout,
 * createAndBindViewHolder looks up the row's eight text views once and stores them in a
 * PaymentViewHolder, and bindDataToView fills those stored views from one entity at a time.
 */
package com.fennovel.smarthome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.fennovel.smarthome.R
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter
import com.fennovel.smarthome.frame.entity.PayVoucherEntity

class PaymentAdapter(ctx: Context) : BaseViewHolderAdapter<PayVoucherEntity, PaymentViewHolder>(ctx) {

    override fun createItemView(inflater: LayoutInflater?, position: Int): View {
        return inflater?.inflate(R.layout.payment_voucher_list_item_layout, null) as View
    }

    override fun createAndBindViewHolder(view: View, position: Int): PaymentViewHolder {

        val titleTime = view.findViewById<TextView>(R.id.pay_tittle_time)
        val time = view.findViewById<TextView>(R.id.pay_time)
        val money = view.findViewById<TextView>(R.id.pay_money)
        val type = view.findViewById<TextView>(R.id.pay_type)
        val detial = view.findViewById<TextView>(R.id.pay_detial)
        val state = view.findViewById<TextView>(R.id.pay_state)
        val chargeType = view.findViewById<TextView>(R.id.tv_charge_type)
        val chargeNum = view.findViewById<TextView>(R.id.tv_charge_num)
        // Arguments are positional and must follow PaymentViewHolder's constructor order;
        // chargeNum ends up in its chargeNo field.
        return PaymentViewHolder(titleTime, time, money, type, detial, state, chargeType, chargeNum)
    }


    override fun bindDataToView(holder: PaymentViewHolder, data: PayVoucherEntity, position: Int) {
        // The title and the time line both show payTime.
        holder.titleTime.text = data.payTime
        holder.time.text = data.payTime
        holder.money.text = data.amount
        // Only payMethod 0 shows 微信; every other value, not just one specific code, shows 支付宝.
        if (data.payMethod == 0)
            holder.type.text = "微信"
        else
            holder.type.text = "支付宝"
        holder.detial.text = data.productDetail
        holder.chargeType.text = data.remark
        holder.state.text = data.payTime

        // Status 0 means unpaid; any nonzero status shows as paid.
        if (data.status == 0)
            holder.state.text = "未支付"
        else
            holder.state.text = "已支付"
    }
}
