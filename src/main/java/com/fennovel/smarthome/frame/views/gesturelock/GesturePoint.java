package com.fennovel.smarthome.frame.views.gesturelock;

import android.widget.ImageView;

import com.fennovel.smarthome.frame.R;

/**
 * One of the nine points: its bounds inside GestureContentView, its number 1..9 and its image.
 */
public class GesturePoint {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_CHECK = 1;
    public static final int STATE_ERROR = 2;

    final int left, top, right, bottom, num;
    final ImageView image;

    GesturePoint(int left, int top, int right, int bottom, ImageView image, int num) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.image = image;
        this.num = num;
        setPointState(STATE_NORMAL);
    }

    int getCenterX() {
        return (left + right) / 2;
    }

    int getCenterY() {
        return (top + bottom) / 2;
    }

    boolean contains(float x, float y) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    void setPointState(int state) {
        image.setImageResource(state == STATE_CHECK ? R.drawable.frame_gesture_node_pressed
                : state == STATE_ERROR ? R.drawable.frame_gesture_node_wrong : R.drawable.frame_gesture_node_normal);
    }
}
