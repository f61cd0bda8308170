// Stand-in for the yzyscreenadaptive screen-adaptation library's ViewUtil: sizes given against a
// design screen (e.g. 1080x1920) are scaled to the real screen and set on the view.
package com.example.yzyscreenadaptive;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
    private final float mScaleX;
    private final float mScaleY;

    private ViewUtil(Context context, int designWidth, int designHeight) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScaleX = (float) dm.widthPixels / designWidth;
        mScaleY = (float) dm.heightPixels / designHeight;
    }

    public static ViewUtil getInstance(Context context, int designWidth, int designHeight) {
        return new ViewUtil(context, designWidth, designHeight);
    }

    /** Width and height, then the left, top, right and bottom margins, all in design pixels. */
    public void setLayoutParams(View view, int width, int height, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = Math.round(width * mScaleX);
        lp.height = Math.round(height * mScaleY);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(Math.round(left * mScaleX), Math.round(top * mScaleY), Math.round(right * mScaleX), Math.round(bottom * mScaleY));
        }
        view.setLayoutParams(lp);
    }
}
