/*
 * Shows each message in one LoadingDialog, built with the first call's context and reused by later
 * calls.
 */
package app.push

import android.content.Context
import app.ui.dialog.LoadingDialog

class MessageDialogHelper {

    var dialog: LoadingDialog? = null

    fun show(context: Context, msg: String) {
        if (dialog == null) {
            dialog = LoadingDialog(context)
        }
        dialog?.apply {
            showMessage(msg)
        }
    }
}
