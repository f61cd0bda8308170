package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A fence the user has already set. Serializable, so it can ride on a map marker's Bundle.
 */
public class FenceInfoBean implements Serializable {
    private String fenceName;
    private String status;
    private String radius;
    private List<PointsBean> points;

    public String getFenceName() {
        return fenceName;
    }

    public String getStatus() {
        return status;
    }

    public String getRadius() {
        return radius;
    }

    public List<PointsBean> getPoints() {
        return points;
    }

    public static class PointsBean implements Serializable {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
