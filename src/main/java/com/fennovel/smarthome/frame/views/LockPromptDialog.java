/*
 * Shows a two-button confirmation dialog in a fixed style and forwards each button tap to its
 * optional listener before dismissing.
 */
package com.fennovel.smarthome.frame.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;

public class LockPromptDialog extends Dialog implements View.OnClickListener {
    private OnYesOnclickListener mYesOnclickListener;
    private OnNoOnclickListener mNOclickListener;
    private TextView cance;
    private TextView comfirm;

    public LockPromptDialog(Context context) {
        this(context, R.style.frame_lock_dialog);
    }

    public LockPromptDialog(Context context, int themeResId) {
        super(context, R.style.frame_lock_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_lock_dialog_layout);
        // The views exist only after setContentView, so they are looked up here and get their
        // click listeners after that. The yes and no listeners are read at click time, so they may
        // be set before or after show.
        initView();
        initEvent();
    }

    private void initEvent() {
        comfirm.setOnClickListener(this);
        cance.setOnClickListener(this);
    }

    /**
     * Returns this so the two setters can be chained.
     */
    public LockPromptDialog setOnYesOnclickListener(OnYesOnclickListener yesListener) {
        mYesOnclickListener=yesListener;
        return this;
    }

    public LockPromptDialog setoOnNoOnclickListener(OnNoOnclickListener nosListener) {
        mNOclickListener=nosListener;
        return this;
    }


    private void initView() {
        cance = findViewById(R.id.cance);
        comfirm = findViewById(R.id.confirm);

    }

    @Override
    public void onClick(View v) {
        if (v == comfirm) {
            if (mYesOnclickListener != null) {
                mYesOnclickListener.onYesClick();
            }
        } else if (v == cance) {
            if (mNOclickListener != null) {
                mNOclickListener.onNoClick();
            }
        }
        dismiss();
    }

    public interface OnYesOnclickListener {
        void onYesClick();
    }

    public interface OnNoOnclickListener {
        void onNoClick();
    }
}
