/* Stands in for the Baidu map SDK: what is drawn on a map (markers, lines). */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    boolean visible = true;
    private Bundle extraInfo;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
