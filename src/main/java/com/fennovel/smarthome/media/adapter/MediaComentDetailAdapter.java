/*
 * Feeds a pager from a list of fragments handed in through setdata; getItem and getCount read that
 * list directly, so setdata must run before the pager first asks for pages.
 */
package com.fennovel.smarthome.media.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fennovel.smarthome.media.fragment.MediaBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MediaComentDetailAdapter extends FragmentStatePagerAdapter {
    private List<MediaBaseFragment> mFragments;

    public MediaComentDetailAdapter(final FragmentManager pFragmentManager) {
        super(pFragmentManager);
    }

    /**
     * The adapter keeps its own list and copies the caller's items into it. Nothing is refreshed
     * here, so the caller still has to call notifyDataSetChanged.
     */
    public void setdata(List<MediaBaseFragment> lists) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        mFragments.clear();
        mFragments.addAll(lists);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on each data-set change
        // instead of keeping the existing fragments.
        return POSITION_NONE;
    }


    @Override
    public Fragment getItem(final int position) {

        return mFragments.get(position);

    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
