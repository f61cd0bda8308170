package com.fennovel.smarthome.frame.views.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Newbie guide: dims the whole activity but for the added views, each left clear as a circle
 * (shape 0) or a rectangle (any other shape); a tap closes it. show() marks the guide type as shown
 * in the "newbie_guide" preferences.
 */
public class NewbieGuideManager {

    private static final String PREFS = "newbie_guide";

    private final Activity mActivity;
    private final int mType;
    private final List<View> mViews = new ArrayList<>();
    private final List<Integer> mShapes = new ArrayList<>();

    public NewbieGuideManager(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    public static boolean isNeverShowed(Activity activity, int type) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(PREFS + type, true);
    }

    public NewbieGuideManager addView(View view, int shape) {
        mViews.add(view);
        mShapes.add(shape);
        return this;
    }

    public void show() {
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        final View cover = new View(mActivity) {
            private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                int[] origin = new int[2];
                int[] loc = new int[2];
                getLocationInWindow(origin);
                for (int i = 0; i < mViews.size(); i++) {
                    View v = mViews.get(i);
                    v.getLocationInWindow(loc);
                    float left = loc[0] - origin[0];
                    float top = loc[1] - origin[1];
                    if (mShapes.get(i) == 0) {
                        path.addCircle(left + v.getWidth() / 2f, top + v.getHeight() / 2f,
                                Math.max(v.getWidth(), v.getHeight()) / 2f, Path.Direction.CW);
                    } else {
                        path.addRect(left, top, left + v.getWidth(), top + v.getHeight(), Path.Direction.CW);
                    }
                }
                mPaint.setColor(0xb0000000);
                canvas.drawPath(path, mPaint);
            }
        };
        cover.setOnClickListener(v -> decor.removeView(cover));
        decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(PREFS + mType, false).apply();
    }
}
