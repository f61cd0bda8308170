package com.fennovel.smarthome.frame.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the background, icon and name views of one icon cell so TuqiangIconSelectAdapter can bind
 * them without looking them up again.
 */
class TuqiangIconSelectHolder {
    ImageView mIv;
    TextView mTv;
    ImageView mIvBg;
}
