/*
 * Pairs a request tag with one car-info entity payload.
 */
package com.fennovel.smarthome.control.entitys;

import com.fennovel.smarthome.frame.entity.SelectCarInfoEntity;

public class ControlSelectInfoEntitys {
    public String tag;//请求标识
    public SelectCarInfoEntity content;//使用json解析
}
