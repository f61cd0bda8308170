package com.fennovel.smarthome.frame.views.gesturelock;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格: a square as wide as the screen holding the nine point images, with a
 * GestureDrawline of the same size below it that takes the touches and draws the path.
 */
public class GestureContentView extends ViewGroup {

    private final int mSize;
    private final List<GesturePoint> mPoints = new ArrayList<>();
    private final GestureDrawline mDrawline;

    /**
     * @param isVerify   true: the drawn code is checked against passWord (checkedSuccess/checkedFail);
     *                   false: it goes to onGestureCodeInput
     * @param showPath   false hides the path and the point highlights
     */
    public GestureContentView(Context context, boolean isVerify, boolean showPath, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        mSize = context.getResources().getDisplayMetrics().widthPixels;
        int block = mSize / 3;
        // 点的图片占格子的中间 2/3
        int padding = block / 6;
        for (int i = 0; i < 9; i++) {
            ImageView image = new ImageView(context);
            addView(image);
            int left = i % 3 * block + padding;
            int top = i / 3 * block + padding;
            mPoints.add(new GesturePoint(left, top, left + block - 2 * padding, top + block - 2 * padding, image, i + 1));
        }
        mDrawline = new GestureDrawline(context, mPoints, isVerify, showPath, passWord, callBack);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (GesturePoint p : mPoints) {
            p.image.layout(p.left, p.top, p.right, p.bottom);
        }
    }

    /**
     * 把九宫格和画线的View放进parent, the path view first so the lines lie under the points.
     */
    public void setParentView(ViewGroup parent) {
        mDrawline.setLayoutParams(new LayoutParams(mSize, mSize));
        setLayoutParams(new LayoutParams(mSize, mSize));
        parent.addView(mDrawline);
        parent.addView(this);
    }

    /**
     * Clears the drawn path after delayMs; until then the pad takes no new pattern.
     */
    public void clearDrawlineState(long delayMs) {
        mDrawline.clearDrawlineState(delayMs);
    }
}
