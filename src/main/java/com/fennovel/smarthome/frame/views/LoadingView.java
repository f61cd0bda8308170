/*
 * Switches one overlay between three states: a frame-animated loading indicator, a tappable
 * network-error message and a no-data message. The show methods toggle the three child views, but
 * only showLoadingView and hideLoadingView change the overlay's own visibility. So after
 * hideLoadingView the error and no-data states stay invisible until showLoadingView runs again.
 * Tapping the error text returns to the loading state and then notifies the registered retry
 * listener, which is expected to reload and later call a show or hide method.
 */
package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;

/**
 * 加载动画和网络异常缺省页
 */

public class LoadingView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout mLoadingLayout;
    private TextView mNetworkError;
    private TextView mNoResult;
    private ImageView mLoadingImg;
    /**
     * Frame animation taken from the loading image's background in initViews; showLoadingView
     * starts it and only hideLoadingView stops it.
     */
    private AnimationDrawable mAnimationDrawable;
    private onNetworkRetryListener mNetworkRetryListener;

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor nothing is inflated and every field stays null, so the public
        // methods must not run there.
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public LoadingView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.frame_views_loading_view, this);
        mLoadingLayout = (LinearLayout) view.findViewById(R.id.views_loading_view_layout);
        mNetworkError = (TextView) view.findViewById(R.id.views_loading_network_error);
        mNoResult = (TextView) view.findViewById(R.id.views_loading_no_result);
        mLoadingImg = (ImageView) view.findViewById(R.id.views_loading_layout_img);
        mNetworkError.setOnClickListener(this);

        initWidgets();
        // The cast needs the layout to give the loading image an AnimationDrawable background, and
        // it must follow the image lookup above.
        mAnimationDrawable = (AnimationDrawable) mLoadingImg.getBackground();
    }

    private void initWidgets() {

        SpannableString richText = new SpannableString("加载失败,请点击页面重新加载");
        // Characters from index 10 to the end, the last four of the fourteen, are drawn red;
        // changing the message means changing this start index too.
        richText.setSpan(new ForegroundColorSpan(Color.parseColor("#fd5757")), 10, richText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mNetworkError.setText(richText);
        mNoResult.setText("暂无数据");
    }

    public void showNetworkError() {

        mNetworkError.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mNoResult.setVisibility(View.GONE);
        mLoadingImg.clearAnimation();
    }

    public void showNetworkError(int src) {
        // src is a string resource ID. The new text replaces the default spanned message for every
        // later error display, because initWidgets runs only once.
        mNetworkError.setText(getResources().getString(src));
        showNetworkError();
    }

    public void showNetworkError(String msg) {
        mNetworkError.setText(msg);
        showNetworkError();
    }

    public void showLoadingView() {

        // Makes the overlay itself visible, which the other show methods do not, and starts the
        // frame animation.
        setVisibility(View.VISIBLE);
        mAnimationDrawable.start();
        mNetworkError.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mNoResult.setVisibility(View.GONE);
    }

    public void showNoResultData() {

        mNetworkError.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mNoResult.setVisibility(View.VISIBLE);
        mLoadingImg.clearAnimation();
    }

    public void showNoResultData(String msg) {
        mNoResult.setText(msg);
        mNetworkError.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mNoResult.setVisibility(View.VISIBLE);
        mLoadingImg.clearAnimation();
    }

    public void showNoResultSpannedData(Spanned spanned) {
        mNoResult.setText(spanned);
        mNetworkError.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        mNoResult.setVisibility(View.VISIBLE);
        mLoadingImg.clearAnimation();
    }

    public void setNetworkRetryListener(onNetworkRetryListener networkRetryListener) {
        mNetworkRetryListener = networkRetryListener;
    }

    @Override
    public void onClick(View v) {
        showLoadingView();
        if (mNetworkRetryListener != null) {
            mNetworkRetryListener.onNetworkRetryEvent();
        }
    }

    public void hideLoadingView() {
        // Stopping and clearing are skipped when the animation is not running; the overlay is set
        // GONE in every case.
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
            mLoadingImg.clearAnimation();
        }
        setVisibility(View.GONE);
    }


    public interface onNetworkRetryListener {
        void onNetworkRetryEvent();
    }
}
