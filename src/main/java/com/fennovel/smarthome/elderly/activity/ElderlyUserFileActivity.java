/*
 * Sets the health-file layout, gives mImei a fixed value and looks up the pull-to-refresh list;
 * onCreate attaches no adapter or listener to the list.
 */
package com.fennovel.smarthome.elderly.activity;

import android.os.Bundle;

import com.fennovel.smarthome.elderly.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;

/**
 * description：老人健康档案
 */
public class ElderlyUserFileActivity extends BaseActivity {

    private String mImei;
    private PullToRefreshListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elderly_photo);
        mImei = "358740055834401";

        mListView = (PullToRefreshListView) findViewById(R.id.elderly_list);
    }

}
