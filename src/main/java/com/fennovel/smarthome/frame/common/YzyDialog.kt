/*
 * Shows a CommonDialog with the given title in one call and runs the supplied block only when its
 * positive button is clicked.
 */
package com.fennovel.smarthome.frame.common

import android.content.Context
import com.fennovel.smarthome.frame.ui.CommonDialog

object YzyDialog {
    /**
     * @param title dialog title
     * @param block runs when the positive button is clicked
     */
    fun showDialog(context: Context, title: String, block: () -> Unit){
        CommonDialog(context)
            .createDialog()
            .showDialog()
            .setOnDialogButtonClickListener(object :CommonDialog.OnDialogButtonClickListener{
                // A negative click runs nothing here, so only the positive button triggers the
                // block.
                override fun onNegativeButtonClick() {

                }
                override fun onPositiveButtonClick() {
                    block.invoke()
                }
            })
            .setTextTitle(title)
    }
}
