/*
 * Passes an email typed into an input dialog to the activity's view model, along with the bean's
 * order id.
 */
package app.modifylist

import app.ui.dialog.InputDialog
import com.ralvovio.paperall.ui.modifylist.ModifyListActivity
import com.ralvovio.paperall.model.ModifyBean

class ReportEmailCallback(val parent: ModifyListActivity, val modifyBean: ModifyBean?) : InputDialog.InputCallback {
    override fun onSubmit(email: String) {
        // With no bean or no order id, an empty string is sent as the order id.
        parent.mViewModel.sendEmail(email, modifyBean?.orderId ?: "")
    }
}
