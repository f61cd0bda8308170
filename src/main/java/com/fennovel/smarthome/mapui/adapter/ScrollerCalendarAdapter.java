/*
 * Pages a flat list of "yyyy-M-d" dates into a horizontal pager, five dates per page, reusing
 * three RadioGroups in rotation as page views. Each page binds its dates to the group's buttons
 * and tags each button with the full date. Checking a button moves the LineView underline beneath
 * it, unchecks calendarRecently, mirrors the checked id into the other groups and reports the date
 * to OnTimeSelectedListener. setLineView, setRecentlyCheckBox and setLocationList must be called
 * before any button is checked, since the handler uses their values without null checks. isremove
 * lets instantiateItem and destroyItem share a view without removing it twice.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennovel.smarthome.mapui.view.LineView;

import java.util.ArrayList;
import java.util.List;

public class ScrollerCalendarAdapter extends PagerAdapter {
    /**
     * Supplied by the constructor; it needs at least three groups because pages pick one by
     * position % 3.
     */
    private List<RadioGroup> viewList = new ArrayList<>();
    private List<String> dateList;
    private final Context context;
    private RadioButton calendarRecently;
    private LineView lineView;
    /**
     * Set when instantiateItem detaches a group that is still in the container; the next
     * destroyItem skips its removal and clears the flag.
     */
    boolean isremove = false;
    private OnTimeSelectedListener timeSelectedListener;
    /**
     * While true, destroyItem leaves pages attached and only logs.
     */
    public boolean isCalendarSelected = false;
    /**
     * Offsets the underline: upLines receives the button's locationList value plus a quarter of
     * distance, and half of distance. With distance 80 and a location of 100 it gets 120 and 40.
     */
    public int distance = 0;
    /**
     * One entry per button, indexed by the button's child index within its group.
     */
    private List<Integer> locationList;

    public ScrollerCalendarAdapter(Context context, List<String> DateList, List<RadioGroup> childViewList) {
        this.context = context;
        this.dateList = DateList;
        this.viewList = childViewList;
    }

    public List<RadioGroup> getViewList() {
        return viewList;
    }

    public void setRecentlyCheckBox(RadioButton radioButton) {
        this.calendarRecently = radioButton;
    }

    public void setLineView(LineView lineView) {
        this.lineView = lineView;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.timeSelectedListener = onTimeSelectedListener;
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages: 12 dates give 3 pages.
        return getViewPagerSize(dateList.size());
    }

    public int getPagerSize() {
        return getViewPagerSize(dateList.size());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, final int position) {
        // Pages reuse the three radio groups in rotation
        final RadioGroup radioGroup = viewList.get(position % 3);
        // A group still attached from a page three positions away is detached before rebinding,
        // since addView throws for a view that already has a parent; isremove tells the matching
        // destroyItem not to remove it again.
        if (container.findViewById(radioGroup.getId()) != null) {
            container.removeView(radioGroup);
            isremove = true;
        }
        bindDate(radioGroup, position);
        // The id becomes the page position after the lookup above, so later container lookups find
        // this page's group.
        radioGroup.setId(position);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                // Unchecking also fires this listener, with -1 or an unchecked button, so only the
                // newly checked button passes.
                if (radioButton != null && checkedId != -1 && radioButton.isChecked()) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        if (group.getChildAt(i).getId() == checkedId) {
                            lineView.upLines(locationList.get(i) + distance / 4, distance / 2);

                            break;
                        }

                    }
                    calendarRecently.setChecked(false);
                    for (RadioGroup vRg : viewList) {
                        if (vRg.getId() == group.getId()) {
                            continue;
                        } else {
                            // Each other group is checked with its listener detached, so mirroring
                            // cannot re-enter this handler; this same listener object is then
                            // attached to that group.
                            vRg.setOnCheckedChangeListener(null);
                            vRg.check(checkedId);
                            vRg.setOnCheckedChangeListener(this);
                        }
                    }
                    // The full date that bindDate put on the button.
                    String time = (String) radioButton.getTag();
                    if (timeSelectedListener != null)
                        timeSelectedListener.onTimeSelected(time, group, checkedId);
                }
            }
        });
        container.addView(radioGroup);
        return radioGroup;
    }

    private void bindDate(RadioGroup radioGroup, int position) {
        // Page p covers dates p*5 to p*5+4, so page 2 starts at index 10; buttons past the end of
        // the list are cleared and untagged.
        int index = position * 5;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioChild = (RadioButton) radioGroup.getChildAt(i);
            if (index < dateList.size()) {
                String text = dateList.get(index);
                radioChild.setTag(text);
                // Only the day part of the date is shown.
                radioChild.setText(text.split("-")[2]);
            } else {
                radioChild.setText("");
                radioChild.setTag(null);
            }
            index++;

        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        RadioGroup radioGroup = (RadioGroup) object;
        if (isCalendarSelected) {
            Log.e("dbg", "isCalendarSelected = " + isCalendarSelected);
        } else {
            // A group is removed only if it is still in the container and instantiateItem has not
            // already detached it; otherwise the flag is cleared.
            if (container.findViewById(radioGroup.getId()) != null && !isremove) {
                radioGroup.setOnCheckedChangeListener(null);
                container.removeView(radioGroup);
            } else {
                isremove = false;
            }
        }
    }

    public void setLocationList(List<Integer> locationList) {
        this.locationList = locationList;
    }

    public int getViewPagerSize(int size) {
        // Ceiling division by five: 10 gives 2, 11 gives 3, 0 gives 0.
        return size % 5 == 0 ? size / 5 : (size / 5) + 1;
    }

    /**
     * Receives the full date string, the group that was checked and the checked button's id.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(String time, RadioGroup group, int checkedId);
    }
}
