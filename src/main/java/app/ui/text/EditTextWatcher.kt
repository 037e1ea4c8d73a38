/*
 * Adapts TextWatcher to optional lambdas. Each callback forwards its arguments unchanged to its
 * listener, and an unset listener makes that callback a no-op.
 */
package app.ui.text

import android.text.Editable
import android.text.TextWatcher

class EditTextWatcher : TextWatcher {
    var afterTextChangedListener: ((s: Editable?) -> Unit)? = null
    var beforeTextChangedListener: ((s: CharSequence?, start: Int, count: Int, after: Int) -> Unit)? = null
    /**
     * Private, so outside code can only assign it through setOnTextChangedListener and cannot read
     * it back.
     */
    private var onTextChangedListener: ((s: CharSequence?, start: Int, before: Int, count: Int) -> Unit)? = null

    fun setOnTextChangedListener(listener: ((s: CharSequence?, start: Int, before: Int, count: Int) -> Unit)) {
        onTextChangedListener = listener
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedListener?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChangedListener?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedListener?.invoke(s, start, before, count)
    }
}
