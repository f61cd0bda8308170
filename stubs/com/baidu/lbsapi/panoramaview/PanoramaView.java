/*
 * Stands in for the Baidu panorama SDK: the street view. It draws nothing; setPanorama reports
 * begin, then the end (with the city) where PanoramaRequest finds a street view, else an error.
 */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.Cities;
import com.baidu.mapapi.model.LatLng;

public class PanoramaView extends FrameLayout {
    public enum ImageDefinition { ImageDefinitionHigh }

    private PanoramaViewListener listener;
    private ImageDefinition level;

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
        this.level = level;
    }

    public void setPanoramaViewListener(PanoramaViewListener l) {
        listener = l;
    }

    /** BD-09 longitude first. */
    public void setPanorama(double lon, double lat) {
        if (listener != null) {
            listener.onLoadPanoramaBegin();
            if (PanoramaRequest.getInstance(getContext()).getPanoramaInfoByLatLon(lon, lat).getErrorCode() == 0) {
                listener.onLoadPanoramaEnd("{\"city\":\"" + Cities.near(new LatLng(lat, lon)).cityName + "\"}");
            } else {
                listener.onLoadPanoramaError("no panorama at " + lat + "," + lon);
            }
        }
    }

    /** Nothing runs in the background to pause or resume. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        listener = null;
    }
}
