/*
 * Draws a quarter-circle outline with a 5-pixel stroke inside a square of fixed size. The paint is
 * built once in each constructor and reused on every draw.
 */
package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.smarthome.frame.common.Functions;

public class VideoProgressView extends View {

	private Paint mPaint;

	public VideoProgressView(Context context) {
		super(context);
		initPain();
	}

	public VideoProgressView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPain();
	}

	private void initPain() {
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#29b473"));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(5);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's constraints and always measures 100dp by 100dp, converted to pixels
		// by Functions.dip2px.
		setMeasuredDimension(Functions.dip2px(getContext(), 100), Functions.dip2px(getContext(), 100));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF vRectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		// Angles run clockwise from three o'clock, so starting at 270° and sweeping 90° draws the
		// arc from the top to the right side.
		canvas.drawArc(vRectF,270,90,false,mPaint);
	}
}
