package com.fennovel.smarthome.frame.views.autofittextview;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a TextView's text size, down from the size it had when created, until its text fits in
 * one line of the view's width. Refits when the text or the view's size changes.
 */
public class AutofitHelper implements TextWatcher, View.OnLayoutChangeListener {

    private final TextView mTextView;
    private final float mMaxTextSize;
    private final float mMinTextSize;

    private AutofitHelper(TextView view) {
        mTextView = view;
        mMaxTextSize = view.getTextSize();
        mMinTextSize = 8 * view.getResources().getDisplayMetrics().scaledDensity;
    }

    public static AutofitHelper create(TextView view) {
        AutofitHelper helper = new AutofitHelper(view);
        view.addTextChangedListener(helper);
        view.addOnLayoutChangeListener(helper);
        helper.autofit();
        return helper;
    }

    private void autofit() {
        int width = mTextView.getWidth() - mTextView.getCompoundPaddingLeft() - mTextView.getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        CharSequence text = mTextView.getText();
        TextPaint paint = new TextPaint(mTextView.getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        while (size > mMinTextSize && paint.measureText(text, 0, text.length()) > width) {
            size = Math.max(mMinTextSize, size - 1);
            paint.setTextSize(size);
        }
        if (size != mTextView.getTextSize()) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        autofit();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft) {
            autofit();
        }
    }
}
