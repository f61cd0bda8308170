/*
 * A dialog that can't be cancelled offers two choices. A tap on either reports "oldman" or "child"
 * to an optional listener, and the dialog then closes.
 */
package com.fennovel.smarthome.frame.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fennovel.smarthome.frame.R;

public class UserSetDialog extends Dialog implements View.OnClickListener {

    private OnChoiceClickListener mclickListener;

    public UserSetDialog(Context context) {
        this(context, R.style.frame_student_CustomDialog);
    }

    public UserSetDialog(Context context, int StyleId) {
        super(context, StyleId);
        setContentView(R.layout.frame_dialog_elderly_setting);
        // The back key can't close it, so only the two choices end it.
        setCancelable(false);
        initEvent();
    }

    private void initEvent() {

        findViewById(R.id.dialog_user_elderly).setOnClickListener(this);
        findViewById(R.id.dialog_user_child).setOnClickListener(this);

    }

    /**
     * Returns this so the call can be chained, e.g. with show().
     */
    public UserSetDialog setOnChoiceClickListener(OnChoiceClickListener listener) {
        mclickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.dialog_user_elderly) {
            if (mclickListener != null) {
                mclickListener.onChoiceClick("oldman");
            }
        } else if (vId == R.id.dialog_user_child) {
            if (mclickListener != null) {
                mclickListener.onChoiceClick("child");
            }
        }
        // Closes after any click routed here, whether or not a listener is set.
        dismiss();
    }

    public interface OnChoiceClickListener {
        void onChoiceClick(String choice);
    }
}
