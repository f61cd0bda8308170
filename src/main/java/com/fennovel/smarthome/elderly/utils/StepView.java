/*
 * Custom view that paints a row of three steps: numbered green circles joined by lines, each with
 * a label below it. The constructor that takes attributes fixes the circle centers and sizes from
 * the display width. measureHeight stores the vertical center, and onDraw derives the block height
 * and circle baseline from it before canvasCircle and canvasLines paint. canvasCircle reads
 * mHeight, so it depends on onDraw having set it first.
 */
package com.fennovel.smarthome.elderly.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
 * Describe:绘制步骤流程控件
 */
public class StepView extends View{
    int baseY = 90;
    int radius = 40;
    int numTextSize = 40;

    int stepTextSize = 40;
    int space = 40;
    int mHeight;
    int centerY;
    int windowWidth;
    int x1, x2, x3;

    public StepView(Context context) {
        super(context);
    }

    public StepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();
        //以整分割
        x1 = windowWidth / 6;
        x2 = windowWidth / 3 + x1;
        x3 = x2 + windowWidth / 3;

        // A width of 1080 or more keeps space at its default of 40; each narrower tier shrinks the
        // radius, the text sizes and the spacing by 5.
        if (windowWidth >= 1080){
            radius = 45;
            numTextSize = 45;
            stepTextSize = 45;
        }else if (windowWidth >= 720 && windowWidth < 1080){
            radius = 40;
            numTextSize = 40;
            stepTextSize = 40;
            space = 35;
        }else {
            radius = 35;
            numTextSize = 35;
            stepTextSize = 35;
            space = 30;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);

    }

    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Any mode other than EXACTLY yields 0 because result starts at 0, so the view only gets a
        // size when the parent passes an exact one.
        if (specMode == MeasureSpec.EXACTLY) {// 精确值模式
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);// AT_MOST(最大值模式)
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {// 精确值模式
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);// AT_MOST(最大值模式)
        }
        // centerY is stored here for onDraw, and postInvalidate queues a redraw that uses the new
        // value.
        centerY = result / 2;

        postInvalidate();
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The block is the circle diameter plus one text line plus the gap. With radius 45, text
        // size 45, space 40 and centerY 150, it is 175 px tall and baseY = 150 - 87 + 45 = 108.
        mHeight = radius * 2 + stepTextSize + space;
        baseY = centerY - (mHeight / 2) + radius;

        //第一个点
        canvasCircle(canvas, x1, baseY, "选择指令", "1");
        //第一个与第二个之间线条
        canvasLines(canvas, x1 + radius, baseY, x2 - radius, baseY);

        canvasCircle(canvas, x2, baseY, "确认短信接收号码", "2");

        // Like the first line, it starts and ends one radius from each center, so it only meets
        // the circle edges.
        canvasLines(canvas, x2 + radius, baseY, x3 - radius, baseY);

        canvasCircle(canvas, x3, baseY, "发送短信", "3");

    }


    void canvasCircle(Canvas canvas, int x, int y, String decs, String number) {
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#29b473"));
        paint.setStrokeJoin(Paint.Join.ROUND);    // 设置外边框与图形间的接合处为圆角边框。
        paint.setStrokeCap(Paint.Cap.ROUND);    // 设置画笔的形状为圆角，如果设置setStrokeWidth的值比较大时，就能看出效果了
        paint.setStrokeWidth(1);// 线宽

        // The default Paint style is FILL, so this draws a solid disc.
        canvas.drawCircle(x, y, radius, paint);

        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(2);
        paint.setTextSize(numTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // offY is half the text's full height minus its descent, which puts the digit's vertical
        // middle on the circle center.
        float offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float newY = y + offY;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(number, x, newY, paint);

        paint.setColor(Color.parseColor("#000000"));
        paint.setStrokeWidth(2);
        paint.setTextSize(stepTextSize);
        Paint.FontMetrics fontMetrics2 = paint.getFontMetrics();
        float top = fontMetrics2.top;
        float bottom = fontMetrics2.bottom;
        // The expression reduces to measuredHeight/2 + mHeight/2 - bottom, so the label's descent
        // ends at the lower edge of the block centered in the view.
        int baseline = (int) (getMeasuredHeight() / 2 - top + mHeight / 2 - (bottom - top));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(decs, x, baseline, paint);
    }


    /**
     * 绘制两个circle之间的连接线
     */
    void canvasLines(Canvas canvas, int x, int y, int tox, int toy) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#29b473"));
        paint.setStrokeJoin(Paint.Join.ROUND);    // 设置外边框与图形间的接合处为圆角边框。
        paint.setStrokeCap(Paint.Cap.ROUND);    // 设置画笔的形状为圆角，如果设置setStrokeWidth的值比较大时，就能看出效果了
        paint.setStrokeWidth(4);// 线宽

        canvas.drawLine(
                x,
                y,
                tox,
                toy,
                paint);
    }
}
