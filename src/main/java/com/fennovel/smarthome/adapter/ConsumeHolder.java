/*
 * Holds the child views of one charge row so ConsumeAdapter looks them up only when the row is
 * first inflated.
 */
package com.fennovel.smarthome.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ConsumeHolder {
    TextView consume_type;
    TextView consume_sms;
    TextView consume_call;
    TextView consume_time;
    TextView device_name;
    RelativeLayout mRelativeLayout;
    TextView tv_time_group;
}
