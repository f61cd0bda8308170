package com.fennovel.smarthome.frame.entity;

import java.util.List;

/**
 * One fence of a device. The radius stays text; the points are floats, as EditFenceBean takes them.
 */
public class FenceBean {
    private String fenceId;
    private String fenceName;
    private String fenceShape;
    private String status;
    private String radius;
    private int scale;
    private List<PointsBean> points;

    public String getFenceId() {
        return fenceId;
    }

    public String getFenceName() {
        return fenceName;
    }

    public String getFenceShape() {
        return fenceShape;
    }

    public String getStatus() {
        return status;
    }

    public String getRadius() {
        return radius;
    }

    public int getScale() {
        return scale;
    }

    public List<PointsBean> getPoints() {
        return points;
    }

    public static class PointsBean {
        private float lat;
        private float lng;

        public float getLat() {
            return lat;
        }

        public float getLng() {
            return lng;
        }
    }
}
