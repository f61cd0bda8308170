/*
 * Pairs a section title with push-alarm items, read as one sequence where position 0 returns the
 * title and position n returns item n-1. size is the item count plus one, so two items give 3.
 */
package com.fennovel.smarthome.entity;

import com.fennovel.smarthome.frame.entity.AlarmReceiveTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class PushNewAlarmType {

    public String title;
    public String type;

    public List<AlarmReceiveTypeEntity.PushAlarmType> mList;

    public PushNewAlarmType(String title, String type) {
        this.title = title;
        this.type = type;
        this.mList = new ArrayList<>();
    }

    public void addItem(AlarmReceiveTypeEntity.PushAlarmType data) {
        mList.add(data);
    }

    public Object getItem(int position) {
        if (position == 0) {
            return title;
        } else {
            return mList.get(position - 1);
        }
    }


    public int size() {
        return mList.size() + 1;
    }
}
