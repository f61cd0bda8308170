/*
 * Shows a CommonDialog titled with the message. The runnable runs only on the positive button, and
 * the negative button does nothing.
 */
package com.fennovel.smarthome.frame.common;

import android.content.Context;

import com.fennovel.smarthome.frame.ui.CommonDialog;

public class JYZYDialog {

    public void showDialog(Context context, String message, final Runnable runnable){
        new CommonDialog(context)
                .createDialog()
                .showDialog().setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // The runnable must be non-null, because it is called directly on the click.
                runnable.run();
            }

            @Override
            public void onNegativeButtonClick() {

            }
        }).setTextTitle(message);
    }
}
