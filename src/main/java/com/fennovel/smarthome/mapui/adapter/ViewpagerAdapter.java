package com.fennovel.smarthome.mapui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fennovel.smarthome.mapui.fragment.BaseOfflineMapFragment;

import java.util.List;

/**
 * 离线地图的页面：城市列表、下载管理
 */
public class ViewpagerAdapter extends FragmentPagerAdapter {
    private final List<BaseOfflineMapFragment> mFragments;

    public ViewpagerAdapter(FragmentManager fm, List<BaseOfflineMapFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
