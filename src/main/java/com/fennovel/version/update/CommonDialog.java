/*
 * Wraps an AlertDialog inflated from common_dialog_layout, with a title, an OK view and a cancel
 * view. Most setters return this so calls can be chained. createDialog must run before showDialog,
 * closeDialog or any text or color setter, because those use the views and the dialog it creates.
 * A click on OK or cancel notifies each listener that is set and dismisses the dialog. With no
 * listener set, a click leaves the dialog open.
 */
package com.fennovel.version.update;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class CommonDialog implements View.OnClickListener {
    private final Context context;
    private AlertDialog mAlertDialog;
    private TextView mTvCancel;
    private TextView mTvOk;
    private TextView mTvTitle;
    private OnDialogButtonClickListener mOnDialogButtonClickListener;
    private OnDialogButtonClickListener2 listener;
    /**
     * Handed back to OnDialogButtonClickListener2 on every click. It is set by the second
     * constructor or by setTag.
     */
    private Object tag ;

    public CommonDialog(Context pContext) {
        context = pContext;
    }

    public CommonDialog(Context pContext , Object tag) {
        context = pContext;
        this.tag = tag;
    }

    public CommonDialog setOnDialogButtonClickListener(
            OnDialogButtonClickListener pListener) {
        mOnDialogButtonClickListener = pListener;
        return this;
    }

    /**
     * Inflating with a null parent means the layout's root layout parameters are not applied. The
     * builder's view supplies the dialog content instead.
     */
    public CommonDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.common_dialog_layout, null);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvOk = (TextView) view.findViewById(R.id.tv_ok);
        mTvOk.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        builder.setView(view);
        mAlertDialog = builder.create();
        // Touching outside the dialog does not close it, so a button has to be used.
        mAlertDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The two listener blocks are independent. If both listeners are set, both are called and
        // dismiss runs twice.
        int vId = v.getId();
        if (mOnDialogButtonClickListener != null){
            if (vId == R.id.tv_ok) {
                mOnDialogButtonClickListener.onPositiveButtonClick();
                mAlertDialog.dismiss();
            } else if (vId == R.id.tv_cancel) {
                mOnDialogButtonClickListener.onNegativeButtonClick();
                mAlertDialog.dismiss();
            }
        }
        if(listener != null){
            if (vId == R.id.tv_ok) {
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

    /**
     * The color setters return void, so they end a chain.
     */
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

    public interface OnDialogButtonClickListener {
        public void onPositiveButtonClick();

        public void onNegativeButtonClick();
    }

    /**
     * This overload is chosen by parameter type. A call with a literal null needs a cast, because
     * both overloads accept it.
     */
    public CommonDialog setOnDialogButtonClickListener(OnDialogButtonClickListener2 pListener2) {
        this.listener = pListener2;
        return this;
    }

    public CommonDialog setTag(Object pTag) {
        tag = pTag;
        return this;
    }

    public Object getTag(){
        return this.tag;
    }
    public interface OnDialogButtonClickListener2{
        public void onPositiveButtonClick(Object clickobj);

        public void onNegativeButtonClick(Object clickobj);
    }
}
