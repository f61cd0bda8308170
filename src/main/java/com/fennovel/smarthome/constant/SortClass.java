package com.fennovel.smarthome.constant;

import com.fennovel.smarthome.entity.MainListBean;
import com.fennovel.smarthome.frame.common.DateToStringUtils;

import java.util.Comparator;

public class SortClass implements Comparator<MainListBean> {
    @Override
    public int compare(MainListBean lhs, MainListBean rhs) {
        // Sorts newer times first by comparing the absolute parsed timestamps. Equal times
        // compare as 0.
        long dateLong1 = DateToStringUtils.dateString2Long(lhs.getTime());
        long dateLong2 = DateToStringUtils.dateString2Long(rhs.getTime());
        return Long.compare(Math.abs(dateLong2), Math.abs(dateLong1));
    }
}
