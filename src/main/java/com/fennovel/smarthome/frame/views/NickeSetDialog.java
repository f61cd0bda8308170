/*
 * Shows a non-cancelable dialog with one text input and a save button for entering a nickname. A
 * text watcher warns through the host BaseActivity each time the text length reaches 50 or more,
 * but does not cut the text. Save rejects a blank trimmed input with a toast; otherwise it
 * dismisses the dialog and passes the trimmed text to the registered listener.
 */
package com.fennovel.smarthome.frame.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseActivity;

public class NickeSetDialog extends Dialog implements View.OnClickListener {
	private EditText mInput;
	private Context mContext;
	private OnDialogButtonclickListener mclickListener;

	public NickeSetDialog(Context context) {
        this(context, R.style.frame_student_CustomDialog);
    }
	
	 /**
	  * The Context must be a BaseActivity, because the length warning casts it to one.
	  */
	 public NickeSetDialog(Context context, int StyleId) {
	        super(context, StyleId);
	        mContext = context;
	        setContentView(R.layout.frame_studentcard_message_dialog);
	        mInput = (EditText)findViewById(R.id.input);
	        mInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String text = mInput.getText().toString();
					// The check runs after every change, so the warning repeats on each edit while
					// the length is 50 or more, for example at 50 and again at 51.
					if(text.length() >= 50){
						((BaseActivity)mContext).showToast("输入不能超过50个字符");
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
	        // With cancelling off, back and outside touches do not close the dialog; only a
	        // successful save dismisses it.
	        setCancelable(false);
	        initEvent();
	    }
	
	private void initEvent() {
		findViewById(R.id.save).setOnClickListener(this); 
	}

	/**
	 * Returns this so the call can be chained after construction; it must be called before save is
	 * pressed.
	 */
	public NickeSetDialog setoOnDialogButtonclickListener(OnDialogButtonclickListener listener) {
		mclickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		String nickName=mInput.getText().toString().trim();
		// Input that is only whitespace trims to empty and is rejected here too.
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
		}else {
			dismiss();
			mclickListener.onSaveClick(mInput.getText().toString().trim());
		}
	}

	public interface OnDialogButtonclickListener {
		void onSaveClick(String name);
	}
}
