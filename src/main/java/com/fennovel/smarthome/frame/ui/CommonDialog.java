/*
 * Wraps an AlertDialog built from a custom layout with a title, OK and cancel buttons, and
 * optional secondary-info and remarks lines, behind chainable setters. createDialog must run
 * before showDialog, closeDialog or the text and color setters, because those use the dialog and
 * views it assigns. hideTextTitle and setSecondInfo check for null instead, so they do nothing
 * before it. Button clicks reach onClick, which notifies each listener that is set, passing the
 * stored tag to the second kind, and then dismisses the dialog.
 */
package com.fennovel.smarthome.frame.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;

/**
 * describe:Dialog工具类
 */

public class CommonDialog implements View.OnClickListener {
    private final Context context;
    private AlertDialog mAlertDialog;
    private OnDialogButtonClickListener mOnDialogButtonClickListener;
    private TextView mTvCancel;
    private TextView mTvOk;
    private TextView mTvTitle;

    /**
     * Leaves tag null; use setTag or the two-argument constructor when a listener of the second
     * kind needs it.
     */
    public CommonDialog(Context pContext) {
        context = pContext;
    }

    public CommonDialog setOnDialogButtonClickListener(CommonDialog.OnDialogButtonClickListener pListener) {
        mOnDialogButtonClickListener = pListener;
        return this;
    }

    public CommonDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.frame_common_dialog_layout, null);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvOk = (TextView) view.findViewById(R.id.tv_ok);
        mTvOk.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);

        mSecondInfo = (TextView) view.findViewById(R.id.tv_second_info);

        mRemarks = (TextView) view.findViewById(R.id.tv_remarks);

        builder.setView(view);
        mAlertDialog = builder.create();
        // Touches outside the box do not dismiss it, so the user has to press a button. The
        // builder's default still lets the back key cancel, and that path calls neither listener.
        mAlertDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The two listener kinds are checked independently, so when both are set each receives the
        // click. Clicks on any other view id are ignored.
        int vId = v.getId();
        if (mOnDialogButtonClickListener != null) {
            if (vId == R.id.tv_ok) {
                mOnDialogButtonClickListener.onPositiveButtonClick();
                mAlertDialog.dismiss();
            } else if (vId == R.id.tv_cancel) {
                mOnDialogButtonClickListener.onNegativeButtonClick();
                mAlertDialog.dismiss();
            }
        }

        if (listener != null) {
            if (vId == R.id.tv_ok) {
                // The tag is read at click time, so a setTag call made after registration still
                // reaches this listener.
                listener.onPositiveButtonClick(tag);
                mAlertDialog.dismiss();
            } else if (vId == R.id.tv_cancel) {
                listener.onNegativeButtonClick(tag);
                mAlertDialog.dismiss();
            }
        }
    }

    public CommonDialog showDialog() {
        mAlertDialog.show();
        return this;
    }

    public void closeDialog() {
        mAlertDialog.dismiss();
    }

    public CommonDialog setTextOk(String pTextOk) {
        mTvOk.setText(pTextOk);
        return this;
    }

    public CommonDialog setTextCancel(String pTextCancel) {
        mTvCancel.setText(pTextCancel);
        return this;
    }

    public void setTextTitleColor(int pTextTitleColor) {
        mTvTitle.setTextColor(pTextTitleColor);
    }

    public void setTextOkColor(int pTextOkColor) {
        mTvOk.setTextColor(pTextOkColor);
    }

    public void setTextCancelColor(int pTextCancelColor) {
        mTvCancel.setTextColor(pTextCancelColor);
    }

    public CommonDialog setTextTitle(String pTextTitle) {
        mTvTitle.setText(pTextTitle);
        return this;
    }

    public CommonDialog setOnDialogButtonClickListener(OnDialogButtonClickListener2 pListener2) {
        listener = pListener2;
        return this;
    }

    private CommonDialog.OnDialogButtonClickListener2 listener;

    public CommonDialog setTag(Object pTag) {
        tag = pTag;
        return this;
    }

    private Object tag;

    public Object getTag() {
        return tag;
    }

    public CommonDialog(Context pContext, Object tag) {
        context = pContext;
        this.tag = tag;
    }

    /**
     * Besides hiding the title, this reveals the secondary-info and remarks lines. Call it after
     * createDialog; before that the fields are null and nothing changes.
     */
    public CommonDialog hideTextTitle() {
        if (mTvTitle != null) {
            mTvTitle.setVisibility(View.GONE);
        }
        if (mRemarks != null) {
            mRemarks.setVisibility(View.VISIBLE);
        }

        if (mSecondInfo != null) {
            mSecondInfo.setVisibility(View.VISIBLE);
        }
        return this;
    }


    /**
     * Assigned only in createDialog and null until then, which is why the methods that touch these
     * two fields check for null first.
     */
    private TextView mSecondInfo;
    private TextView mRemarks;

    public CommonDialog setSecondInfo(String info) {
        if (mSecondInfo != null) {
            mSecondInfo.setText(info);
        }
        return this;
    }

    public interface OnDialogButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    public interface OnDialogButtonClickListener2 {
        void onPositiveButtonClick(Object tag);

        void onNegativeButtonClick(Object tag);
    }

}
