/*
 * Draws a circular fence overlay: a translucent filled circle with a solid outline, a location
 * icon at its centre and a radius label below it. Callers set the public centre, radius and label
 * fields, call setXY so the icon follows the centre, then redraw. Nothing is drawn while
 * mRadiusText is 0.
 */
package com.fennovel.smarthome.mapui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.mapui.R;

public class FenceView extends View {

    private Context mContext;
    private Paint mPaintCircleFill;
    private Paint mPaintCircleStroke;
    private Paint mPaintText;
    private Paint mPaintBitmap;

    /**
     * Radius in pixels for drawing; mRadiusText is the value shown in the label, kept separately.
     */
    public int mRadius = 0;
    public float mCx = 0;
    public float mCy = 0;
    public int mRadiusText;
    private float x;
    private float y;
    private Bitmap bitmap;
    private float baitmapW;
    private float baitmapH;

    public FenceView(Context context) {
        this(context, null);
    }

    public FenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
        initRes(mContext);
    }

    private void initPaint() {
        mPaintCircleFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleFill.setStyle(Paint.Style.FILL);
        mPaintCircleStroke.setStyle(Paint.Style.STROKE);
        // The fill shares the outline's colour but with partial alpha, so the map shows through
        // the circle.
        mPaintCircleFill.setColor(0x7029B473);
        mPaintCircleStroke.setColor(0xFF29B473);
        mPaintText.setColor(0xFF252525);
        mPaintCircleStroke.setStrokeWidth(2);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Text size is 12 scaled pixels, so it follows the user's font-size setting.
        mPaintText.setTextSize(12 * dm.scaledDensity);
    }

    private void initRes(Context mContext) {
        bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.frame_fence_location_icon);
        baitmapH = bitmap.getHeight();
        baitmapW = bitmap.getWidth();
    }

    /**
     * Must be called after mCx or mCy change; onDraw uses x and y as the icon's top-left corner,
     * which this places so the icon is centred on the circle centre.
     */
    public void setXY() {
        x = mCx - baitmapW / 2;
        y = mCy - baitmapH / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadiusText != 0) {
            //绘制填充圆
            canvas.drawCircle(mCx, mCy, mRadius, mPaintCircleFill);
            //绘制边框圆
            canvas.drawCircle(mCx, mCy, mRadius, mPaintCircleStroke);
            //绘制中心位置
            canvas.drawBitmap(bitmap, x, y, mPaintBitmap);
            //绘制文字（半径）
            canvas.drawText(LanguageUtil.getInstance().getString("check_fence_radius") + mRadiusText + LanguageUtil.getInstance().getString("fence_meter"),
                    mCx - getTextWidth(mPaintText, LanguageUtil.getInstance().getString("check_fence_radius") + mRadiusText + LanguageUtil.getInstance().getString("fence_meter")) / 2, mCy + baitmapH + 10, mPaintText);
        }
    }

    /**
     * Sums each character width rounded up, so the result can slightly exceed the true width; null
     * or empty text gives 0.
     */
    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }
}
