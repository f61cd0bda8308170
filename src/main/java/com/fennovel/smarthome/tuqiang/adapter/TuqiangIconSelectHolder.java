/*
 * Holds the three views of one icon row, filled by TuqiangIconSelectAdapter.
 */
package com.fennovel.smarthome.tuqiang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TuqiangIconSelectHolder {
    ImageView mIv;
    TextView mTv;
    ImageView mIvBg;
}
