/*
 * Shows a reminder dialog with a fixed layout. Back and outside taps cannot close it. The
 * constructor finds the background, title and hint views and wires two buttons: close dismisses
 * the dialog, and share is passed to an optional OnChoiceClickListener. Callers fill in the
 * content after construction through the three setters, each of which skips its work if its view
 * lookup returned null.
 */
package com.fennovel.smarthome.frame.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;

public class CareRemindingDialog extends Dialog implements android.view.View.OnClickListener {

    public CareRemindingDialog(Context context) {
        this(context, R.style.frame_student_CustomDialog);
    }

    public CareRemindingDialog(Context context, int StyleId) {
        super(context, StyleId);
        setContentView(R.layout.frame_dialog_elderly_care_reminding);
        // With cancelable off, only the close button or a caller's own dismiss() call ends the
        // dialog.
        setCancelable(false);
        initView();
        initEvent();
    }

    private ImageView mCareBg;
    private TextView mCareTitle;
    private TextView mCareHint;

    private void initView() {
        mCareBg =(ImageView) findViewById(R.id.frame_elderlyphone_bg);
        mCareTitle = (TextView) findViewById(R.id.frame_elderlyphone_title);
        mCareHint = (TextView) findViewById(R.id.frame_elderly_care_hint);
    }

    private void initEvent() {
        findViewById(R.id.frame_elderlyphone_close).setOnClickListener(this);
        findViewById(R.id.frame_elderlyphone_share).setOnClickListener(this);
    }


    private OnChoiceClickListener mclickListener;

    /**
     * Returns this so the listener can be set in the same expression that builds the dialog.
     */
    public CareRemindingDialog setOnChoiceClickListener(
            OnChoiceClickListener listener) {
        this.mclickListener = listener;
        return this;
    }

    public interface OnChoiceClickListener {
        void onChoiceClick(View view);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.frame_elderlyphone_close){
            dismiss();
        }else if(vId == R.id.frame_elderlyphone_share){
            // A share click with no listener registered does nothing, and the dialog stays open.
            if (mclickListener != null) {
                mclickListener.onChoiceClick(v);
            }
        }

    }

    public void setCareBackgound(int resId) {
        if(mCareBg!=null){
            mCareBg.setImageResource(resId);
        }
    }

    public void setCareHint(String hint) {
        if(mCareHint!=null){
            mCareHint.setText(hint);
        }
    }

    public void setCareTitle(String title){
        if(mCareTitle!=null){
            mCareTitle.setText(title);
        }
    }
}
