package app.modifylist

import app.ui.dialog.InputDialog
import com.ralvovio.paperall.model.ModifyBean

class ReportEmailCallback(val parent: ModifyListHolderImpl, val modifyBean: ModifyBean?) : InputDialog.InputCallback {
    override fun onSubmit(email: String) {
        // A null modifyBean or a null orderId is sent as an empty order id.
        parent.listener.activity.viewModel.sendEmail(email, modifyBean?.orderId ?: "")
    }
}
