/*
 * Draws a circular download indicator: an icon inset by the stroke width, with a progress arc over
 * it. The constructor reads colours, widths and three icon resources from the
 * frame_RoundProgressBar attributes, builds the paints, and takes the view's size from the
 * download icon. Callers drive it through setmState and setmProgress, each of which requests a
 * redraw. onDraw then picks the icon and background ring from mState and sweeps the arc clockwise
 * from the top in proportion to mProgress/mMax.
 */
package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.smarthome.frame.R;

public class DownloadProgressView extends View {

    /**
     * Values 1 and 2 show the pause icon with the ring, 3 and 4 the download icon with the ring,
     * and 5 hides the view. 0, negatives and values above 5 draw the default icon without the
     * ring.
     */
    int mState;
    // 画笔
    private Paint mPaintCircleStroke;
    private Paint mPaintCircle;
    private Paint mPaintBitmap;
    private int mRoundColor;
    private int mRoundProgressColor;
    private int mTextColor;
    private float mTextSize;
    private float mRoundWidth;
    private int mMax;
    private int mProgress;
    private boolean mTextIsDisplayable;
    private int mStyle;
    public static final int STROKE = 0;
    public static final int FILL = 1;
    private Context mContext;
    private Bitmap mBitmapDownload;
    private Bitmap mBitmapPause;
    private Bitmap mBitmapDefault;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.frame_RoundProgressBar);
        mRoundColor = mTypedArray.getColor(R.styleable.frame_RoundProgressBar_frame_roundColor, Color.WHITE);
        mRoundProgressColor = mTypedArray.getColor(R.styleable.frame_RoundProgressBar_frame_roundProgressColor, Color.GREEN);
        mTextColor = mTypedArray.getColor(R.styleable.frame_RoundProgressBar_frame_textColor, Color.GREEN);
        // getDimension returns pixels, so the fallbacks 15 and 5 are raw pixel values.
        mTextSize = mTypedArray.getDimension(R.styleable.frame_RoundProgressBar_frame_textSize, 15);
        mRoundWidth = mTypedArray.getDimension(R.styleable.frame_RoundProgressBar_frame_roundWidth, 5);
        mMax = mTypedArray.getInteger(R.styleable.frame_RoundProgressBar_frame_max, 100);
        mTextIsDisplayable = mTypedArray.getBoolean(R.styleable.frame_RoundProgressBar_frame_textIsDisplayable, true);
        mStyle = mTypedArray.getInt(R.styleable.frame_RoundProgressBar_frame_style, 0);
        mBitmapDownload = BitmapFactory.decodeResource(context.getResources(), mTypedArray.getResourceId(R.styleable.frame_RoundProgressBar_frame_downloadDrawable, R.drawable.frame_video_download_icon));
        mBitmapPause = BitmapFactory.decodeResource(context.getResources(), mTypedArray.getResourceId(R.styleable.frame_RoundProgressBar_frame_pauseDrawable, R.drawable.frame_video_download_pause_icon));
        mBitmapDefault = BitmapFactory.decodeResource(context.getResources(), mTypedArray.getResourceId(R.styleable.frame_RoundProgressBar_frame_default_background, R.drawable.frame_video_play_icon));
        // Recycled only after every attribute and drawable id has been read; the TypedArray must
        // not be touched afterwards.
        mTypedArray.recycle();
        initPaint();
        initRes(mContext);
    }

    public int getmMax() {
        return mMax;
    }

    public void setmMax(int pMax) {
        mMax = pMax;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmState(int pState) {
        mState = pState;
        invalidate();// 更新绘画，调用ondraw()回调函数
    }

    public void setmProgress(int pProgress) {
        mProgress = pProgress;
        invalidate();// 更新绘画，调用ondraw()回调函数
    }

    private void initPaint() {
        mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintCircleStroke.setStyle(Paint.Style.STROKE);
        mPaintCircleStroke.setColor(mRoundProgressColor);
        mPaintCircleStroke.setStrokeWidth(mRoundWidth);
        mPaintCircle.setColor(mRoundColor);
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeWidth(mRoundWidth);
    }

    private int mBitmapH;
    private int mBitmapW;

    private void initRes(Context context) {
        // The view is sized from the download icon alone. The pause and default icons are drawn
        // from the same inset and fit only if they are no larger.
        mBitmapH = mBitmapDownload.getHeight();
        mBitmapW = mBitmapDownload.getWidth();
        // Sets mMax back to 100 and replaces the frame_max attribute value, so a different scale
        // needs setmMax after construction.
        setmMax(100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs: the size is the icon plus one stroke width on each
        // side. A 60px icon with a 5px stroke gives 70x70.
        setMeasuredDimension((int) (mBitmapW + mPaintCircleStroke.getStrokeWidth() * 2), (int) (mBitmapH + mPaintCircleStroke.getStrokeWidth() * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is laid out from the width alone. Putting the radius half a stroke inside the
        // centre keeps the stroke's outer edge on the view's edge: width 70 and stroke 5 give
        // centre 35 and radius (int)32.5 = 32.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int radius = (int) (centre - mPaintCircleStroke.getStrokeWidth() / 2); // 圆环的半径
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

        Bitmap vBtitmap = mBitmapDefault;
        // State 5 hides the view from inside onDraw, but the icon and arc below are still drawn
        // for this pass.
        if(mState>0){
            switch (mState) {
                case 0:
                case 1:
                case 2:
                    setVisibility(View.VISIBLE);
                    vBtitmap = mBitmapPause; // 画暂停图片
                    canvas.drawCircle(centre, centre, radius, mPaintCircle);
                    break;
                case 3:
                case 4:
                    setVisibility(View.VISIBLE);
                    vBtitmap = mBitmapDownload;
                    canvas.drawCircle(centre, centre, radius, mPaintCircle); // 画出圆环
                    break;
                case 5:
                    setVisibility(View.GONE);
                    break;
            }
        }
        //画出图片
        canvas.drawBitmap(vBtitmap, mPaintCircleStroke.getStrokeWidth(), mPaintCircleStroke.getStrokeWidth(), mPaintBitmap);
        // The arc starts at 270°, which is 12 o'clock, and sweeps progress/max × 360 degrees: 25
        // of 100 gives 90°. It is drawn in every state.
        canvas.drawArc(oval, 270, (int) ((float) mProgress / mMax * 1f * 360 * 1), false, mPaintCircleStroke); // 根据进度画圆弧
    }

    public int getState() {
        return mState;
    }
}
