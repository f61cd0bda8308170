/*
 * Pages through media items with one PhotoAlbumItemFragment per page. The page count and the data
 * list are set separately, and each page is given its entry from the list.
 */
package com.fennovel.smarthome.media.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fennovel.smarthome.media.fragment.PhotoAlbumItemFragment;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumItemPagerAdapter extends FragmentStatePagerAdapter {
    private final String mediaType;
    private int pagerItemCount;
    private List<Serializable> pagerDateList;


    public PhotoAlbumItemPagerAdapter(FragmentManager fm,String mediaType) {
        super(fm);
        this.mediaType=mediaType;
    }

    public void setPagerDate(List<Serializable> pList){this.pagerDateList=pList;}

    public void setPagerItemCount(int count){this.pagerItemCount=count;}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoAlbumItemFragment vAlbumItemFragment = (PhotoAlbumItemFragment) super.instantiateItem(container, position);
            // Media info is set on every instantiation, including for fragments the base class
            // restores, so pagerDateList must be set and hold at least pagerItemCount entries
            // before paging.
            vAlbumItemFragment.setMediaInfo(pagerDateList.get(position),mediaType);
        return vAlbumItemFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return PhotoAlbumItemFragment.newInstance();
    }

    @Override
    public int getCount() {
        return pagerItemCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so new data reaches pages
        // that already exist.
        return POSITION_NONE;
    }
}
