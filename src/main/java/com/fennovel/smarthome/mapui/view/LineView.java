/*
 * Draws a thin strip the width of the screen: a line along its bottom edge with an upward
 * triangular notch, and the notch filled with a light translucent colour. upLines moves the notch
 * by rebuilding both the line segments and the triangle path, then requests a redraw. It reads the
 * bottom edge and width stored by onMeasure, so it gives a flat line at the top if called before
 * the view is measured.
 */
package com.fennovel.smarthome.mapui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class LineView extends View {

    private Paint paint;//线的画笔
    private Paint pathPint;//三角形的画笔
    private int defineWidth;//屏幕宽度
    private int startX = 0;
    private int startY = 0;
    private int stopY = 0;
    /**
     * Four segments of four floats each (x0, y0, x1, y1), the layout Canvas.drawLines reads.
     */
    private float[] lines = new float[16];
    private Path path = new Path();

    public LineView(Context context) {
        super(context);
        initPaint();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.argb(200, 0, 0, 0));
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);

        pathPint = new Paint();
        pathPint.setColor(Color.argb(180, 240, 240, 240));
        pathPint.setDither(true);
        pathPint.setStyle(Paint.Style.FILL_AND_STROKE);
        pathPint.setStrokeJoin(Paint.Join.MITER);
        pathPint.setStrokeWidth(0);
        pathPint.setAntiAlias(true);
    }

    /**
     * The notch starts at updateStartX and is distance wide, with its peak at the top edge halfway
     * across; e.g. 100 and 60 give a line from 0 to 100, up to (130, 0), down to (160, bottom),
     * then on to the right edge.
     */
    public void upLines(int updateStartX,int distance) {
        lines[0] = startX;
        lines[1] = startY;
        lines[2] = updateStartX;
        lines[3] = startY;

        lines[4] = updateStartX;
        lines[5] = startY;
        lines[6] = distance/2 + updateStartX;
        lines[7] = stopY;

        lines[8] = distance/2 + updateStartX;
        lines[9] = stopY;
        lines[10] = updateStartX+distance;
        lines[11] = startY;

        lines[12] = updateStartX+distance;
        lines[13] = startY;
        lines[14] = defineWidth;
        lines[15] = startY;

        path.reset();
        path.moveTo(updateStartX, startY);
        path.lineTo(distance/2 + updateStartX, stopY);
        path.lineTo(updateStartX+distance, startY);

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size ignores the parent's specs: always the full screen width by 10 dp.
        setMeasuredDimension(getScreentWidth(getContext()), dip2px(getContext(), 10));
        defineWidth = getMeasuredWidth();
        // The bottom edge becomes the y of the baseline, since the notch peak uses y 0.
        startY = getMeasuredHeight();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 10 dp at density 2.75
        // gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    private int getScreentWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        return dm.widthPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLines(lines, paint);
        canvas.drawPath(path, pathPint);
    }

}
