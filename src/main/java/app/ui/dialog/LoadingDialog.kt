/*
 * A loading dialog whose description text can be changed. setMessage only updates the text, while
 * showMessage and showMessageRes also show the dialog.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import com.ralvovio.paperall.R

class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogStyle) {
    init {
        setContentView(R.layout.layout_loading_dialog)
    }

    fun setMessage(@StringRes textResId: Int) {
        val text = context.getString(textResId)
        val textView = findViewById<TextView>(R.id.tv_loading_desc)
        textView.text = text
    }

    fun showMessage(text: String) {
        val textView = findViewById<TextView>(R.id.tv_loading_desc)
        textView.text = text
        show()
    }

    /**
     * Resolves the string resource and delegates to showMessage, so setting the text and showing
     * stay in one place.
     */
    fun showMessageRes(@StringRes textResId: Int) {
        val text = context.getString(textResId)
        showMessage(text)
    }
}
