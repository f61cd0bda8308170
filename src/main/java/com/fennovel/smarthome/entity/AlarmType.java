/*
 * Groups a title with alarm-type items and indexes them as one sequence: position 0 is the title
 * and position n is item n-1, so size counts the title as well.
 */
package com.fennovel.smarthome.entity;

import com.fennovel.smarthome.frame.entity.PhoMsgAlaTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class AlarmType {

    public AlarmType(String title, String type) {
        this.title = title;
        this.type = type;
        mList = new ArrayList<>();
    }

    public String title;
    public String type;
    public List<PhoMsgAlaTypeEntity> mList;

    public void addItem(PhoMsgAlaTypeEntity data) {
        mList.add(data);
    }

    /**
     * E.g. with three items size is 4; a position beyond that, or a negative one, throws from the
     * list.
     */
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
