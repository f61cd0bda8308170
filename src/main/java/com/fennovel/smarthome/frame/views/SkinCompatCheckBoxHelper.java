/*
 * Lets a CompoundButton such as a CheckBox follow skin changes. loadFromAttributes records the
 * resource ids of the four compound drawables, the background and the button drawable from XML,
 * then calls applySkin. applySkin passes each stored id through checkResourceId and reloads it
 * through SkinCompatResources, so calling it again after a skin switch reapplies the same ids. An
 * id of 0 means not set, and that part of the view is left unchanged.
 */
package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.fennovel.smarthome.frame.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;

public class SkinCompatCheckBoxHelper extends SkinCompatHelper {

    /**
     * The button whose drawables, background and text colour this helper sets.
     */
    private final CompoundButton mView;
    private int mButtonResourceId = 0;
    protected int mDrawableBottomResId = 0;
    protected int mDrawableLeftResId = 0;
    protected int mDrawableRightResId = 0;
    protected int mDrawableTopResId = 0;
    protected int mBackgroundResId = 0;
    /**
     * Nothing in this class sets it, so it stays 0 here unless a subclass assigns it.
     */
    protected int mTextColorResId = 0;

    public SkinCompatCheckBoxHelper(CompoundButton view) {
        this.mView = view;
    }

    public static SkinCompatCheckBoxHelper create(CompoundButton compoundButton) {
        // A new helper for the given button is returned on every SDK level.
        if (Build.VERSION.SDK_INT >= 17) {
            return new SkinCompatCheckBoxHelper(compoundButton);
        }
        return new SkinCompatCheckBoxHelper(compoundButton);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = this.mView.getContext();
        // Passing defStyleAttr lets values from the default style count as set, not only those
        // written in the layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.frame_SkinCompatCheckBoxHelper, defStyleAttr, 0);
        // hasValue guards keep an id at 0 when the attribute is absent, so applySkin skips that
        // part.
        if (typedArray.hasValue(R.styleable.frame_SkinCompatCheckBoxHelper_android_drawableLeft)) {
            this.mDrawableLeftResId = typedArray.getResourceId(R.styleable.frame_SkinCompatCheckBoxHelper_android_drawableLeft, 0);
        }
        if (typedArray.hasValue(R.styleable.frame_SkinCompatCheckBoxHelper_android_drawableTop)) {
            this.mDrawableTopResId = typedArray.getResourceId(R.styleable.frame_SkinCompatCheckBoxHelper_android_drawableTop, 0);
        }
        if (typedArray.hasValue(R.styleable.frame_SkinCompatCheckBoxHelper_android_drawableRight)) {
            this.mDrawableRightResId = typedArray.getResourceId(R.styleable.frame_SkinCompatCheckBoxHelper_android_drawableRight, 0);
        }
        if (typedArray.hasValue(R.styleable.frame_SkinCompatCheckBoxHelper_android_drawableBottom)) {
            this.mDrawableBottomResId = typedArray.getResourceId(R.styleable.frame_SkinCompatCheckBoxHelper_android_drawableBottom, 0);
        }
        if (typedArray.hasValue(R.styleable.frame_SkinCompatCheckBoxHelper_android_background)) {
            this.mBackgroundResId = typedArray.getResourceId(R.styleable.frame_SkinCompatCheckBoxHelper_android_background, 0);
        }
        if (typedArray.hasValue(R.styleable.frame_SkinCompatCheckBoxHelper_android_button)) {
            this.mButtonResourceId = typedArray.getResourceId(R.styleable.frame_SkinCompatCheckBoxHelper_android_button, 0);
        }
        typedArray.recycle();
        // Applies the recorded resources immediately, so the view reflects the current skin before
        // any switch.
        applySkin();
    }

    protected void applyCompoundDrawablesResource() {
        Drawable drawableLeft = null;
        Drawable drawableTop = null;
        Drawable drawableRight = null;
        Drawable drawableBottom = null;
        // Each id is rewritten with checkResourceId's result before use, and the stored value is
        // what later applySkin calls start from.
        this.mDrawableLeftResId = checkResourceId(this.mDrawableLeftResId);
        if (this.mDrawableLeftResId != 0) {
            drawableLeft = SkinCompatResources.getDrawableCompat(this.mView.getContext(), this.mDrawableLeftResId);
        }
        this.mDrawableTopResId = checkResourceId(this.mDrawableTopResId);
        if (this.mDrawableTopResId != 0) {
            drawableTop = SkinCompatResources.getDrawableCompat(this.mView.getContext(), this.mDrawableTopResId);
        }

        this.mDrawableRightResId = checkResourceId(this.mDrawableRightResId);
        if (this.mDrawableRightResId != 0) {
            drawableRight = SkinCompatResources.getDrawableCompat(this.mView.getContext(), this.mDrawableRightResId);
        }

        this.mDrawableBottomResId = checkResourceId(this.mDrawableBottomResId);
        if (this.mDrawableBottomResId != 0) {
            drawableBottom = SkinCompatResources.getDrawableCompat(this.mView.getContext(), this.mDrawableBottomResId);
        }

        // If any side has an id, all four sides are set together, and sides with id 0 get null,
        // which removes any drawable on those sides.
        if ((this.mDrawableLeftResId != 0) || (this.mDrawableTopResId != 0) || (this.mDrawableRightResId != 0) || (this.mDrawableBottomResId != 0)) {
            this.mView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
    }

    private void applyCompoundButtonResId() {
        this.mButtonResourceId = checkResourceId(this.mButtonResourceId);
        if (this.mButtonResourceId != 0) {
            this.mView.setButtonDrawable(SkinCompatResources.getDrawableCompat(this.mView.getContext(), this.mButtonResourceId));
        }
    }

    private void applyCompoundTextColorResource() {
        this.mTextColorResId = checkResourceId(this.mTextColorResId);
        if (this.mTextColorResId != 0) {
            // If the colour lookup throws, the exception is dropped and the current text colour
            // stays.
            try {
                this.mView.setTextColor(SkinCompatResources.getColorStateList(this.mView.getContext(), this.mTextColorResId));
            } catch (Exception e) {
            }
        }
    }

    private void applyBackgroundResId() {
        this.mBackgroundResId = checkResourceId(this.mBackgroundResId);
        if (this.mBackgroundResId != 0) {
            Drawable localDrawable = SkinCompatResources.getDrawableCompat(this.mView.getContext(), this.mBackgroundResId);
            // A null drawable leaves the existing background in place.
            if (localDrawable != null) {
                int left = this.mView.getPaddingLeft();
                int top = this.mView.getPaddingTop();
                int right = this.mView.getPaddingRight();
                int bottom = this.mView.getPaddingBottom();
                // Setting a background can replace the view's padding with the drawable's own, so
                // the padding saved above is restored right after.
                ViewCompat.setBackground(this.mView, localDrawable);
                this.mView.setPadding(left, top, right, bottom);
            }
        }
    }

    @Override
    public void applySkin() {
        // Runs the four parts in this order each time; each one skips itself when its id is 0.
        applyCompoundDrawablesResource();
        applyCompoundButtonResId();
        applyCompoundTextColorResource();
        applyBackgroundResId();
    }


}
