package com.fennovel.smarthome.record.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fennovel.smarthome.record.fragment.InstructionContentFragment;

import java.util.ArrayList;

/**
 * 指令记录的分页: one page per instruction status, titled for the TabLayout.
 */
public class InstructionPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<InstructionContentFragment> mFragments = new ArrayList<>();
    private String[] mTabTitles;

    public InstructionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPageFragments(ArrayList<InstructionContentFragment> fragments) {
        mFragments = fragments;
    }

    public void setTabTitles(String[] titles) {
        mTabTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitles[position];
    }
}
