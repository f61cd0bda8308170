/*
 * Holds the eight TextViews of one payment row, so binding can reuse them without looking them up
 * again.
 */
package com.fennovel.smarthome.adapter

import android.widget.TextView

data class PaymentViewHolder(
        var titleTime: TextView,
        var time: TextView,
        var money: TextView,
        var type: TextView,
        var detial: TextView,
        var state: TextView,
        var chargeType: TextView,
        var chargeNo: TextView)
