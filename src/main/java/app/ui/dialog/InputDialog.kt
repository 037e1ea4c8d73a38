/*
 * A dialog with one text field and cancel and confirm buttons; confirm passes the typed text to
 * the InputCallback given at construction.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.ralvovio.paperall.common.showToastRes
import com.ralvovio.paperall.R

/**
 * 说明：输入弹框
 */

class InputDialog(context: Context, delegate: InputCallback) :
    Dialog(context, R.style.InputDialogStyle) {

    init {
        setContentView(R.layout.layout_input_dialog)
        val cancelView = findViewById<TextView>(R.id.tv_dialog_cancel)
        cancelView.setOnClickListener {
            dismiss()
        }
        val sureView = findViewById<TextView>(R.id.tv_dialog_ok)
        sureView.setOnClickListener {
            // The field is read when confirm is tapped, so the latest text is what gets sent.
            val editText = findViewById<EditText>(R.id.et_dialog_content)
            val content = editText.text.toString()
            // Only a zero-length entry is refused with a toast. Whitespace-only text still reaches
            // onSubmit, and submitting leaves the dialog open.
            if (TextUtils.isEmpty(content)) {
                showToastRes(R.string.input_empty)
            } else {
                delegate.onSubmit(content)
            }
        }
    }

    interface InputCallback {
        fun onSubmit(content: String)
    }
}
