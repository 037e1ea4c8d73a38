/*
 * A styled alert dialog assembled through its Builder. Setters store the title, message, button
 * texts, listeners and cancelability in a private Params object, and show inflates the layout from
 * those values. The view is built only on the first show, and the Builder caches the
 * MessageDialog, so later calls re-show the same dialog. Button clicks look up their listener in
 * Params when tapped and do not dismiss the dialog themselves. Callback is an empty marker:
 * setting one switches the message to link mode.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import app.agreement.AgreementLinks
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getString

class MessageDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val mContext: Context) {

        /**
         * Null until the first show; after that it holds the built dialog, which every later show
         * reuses.
         */
        private var dialog: MessageDialog? = null
        private val params: Params = Params()

        /**
         * Resource overloads resolve the string with the shared getString helper, then fall
         * through to the String setters.
         */
        fun setMessage(@StringRes message: Int): Builder {
            return setMessage(getString(message))
        }

        fun setPositiveButton(
            @StringRes textResId: Int,
            listener: DialogInterface.OnClickListener
        ): Builder {
            return setPositiveButton(getString(textResId), listener)
        }

        fun setNegativeButton(
            @StringRes textResId: Int,
            listener: DialogInterface.OnClickListener
        ): Builder {
            return setNegativeButton(getString(textResId), listener)
        }

        fun setTitle(@StringRes titleResId: Int): Builder {
            return setTitle(getString(titleResId))
        }

        /**
         * Read once when the dialog is built, so changing it after the first show has no effect.
         */
        fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }

        fun setListener(callback: Callback): Builder {
            params.callback = callback
            return this
        }

        fun setTitle(title: String): Builder {
            params.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            params.message = message
            return this
        }

        fun setPositiveButton(
            text: String,
            listener: DialogInterface.OnClickListener
        ): Builder {
            params.positiveText = text
            params.positiveListener = listener
            return this
        }

        fun setNegativeButton(
            text: String,
            listener: DialogInterface.OnClickListener
        ): Builder {
            params.negativeText = text
            params.negativeListener = listener
            return this
        }

        /**
         * Texts, visibility and cancelability are fixed at the first call. For example, calling
         * setTitle("B") after a show with title "A" still shows "A".
         */
        fun show() {
            if (dialog == null) {
                dialog = MessageDialog(mContext, R.style.MessageDialogStyle)

                val inflater = LayoutInflater.from(mContext)
                val view = inflater.inflate(R.layout.layout_message_dialog, null)
                val tvTitle = view.findViewById<TextView>(R.id.tvDialogTitle)
                val tvMessage = view.findViewById<TextView>(R.id.tvDialogMessage)
                val tvPositive = view.findViewById<TextView>(R.id.tvDialogPositive)
                val tvNegative = view.findViewById<TextView>(R.id.tvDialogNegative)
                val lineView = view.findViewById<View>(R.id.lineView)

                dialog?.setContentView(view)
                dialog?.setCancelable(params.cancelable)
                if (params.title.isNullOrEmpty()) {
                    tvTitle.visibility = View.GONE
                } else {
                    tvTitle.visibility = View.VISIBLE
                    tvTitle.text = params.title
                }
                // The message row stays visible when a Callback is set, even if the message is
                // null or empty. A set Callback also makes applyProtocolLinks process the message
                // view.
                if (params.message.isNullOrEmpty()&&params.callback==null) {
                    tvMessage.visibility = View.GONE
                } else {
                    tvMessage.visibility = View.VISIBLE
                    tvMessage.text = params.message
                    if (params.callback is Callback){
                        AgreementLinks.applyProtocolLinks(tvMessage)
                    }
                }

                if (params.positiveText.isNullOrEmpty()) {
                    tvPositive.visibility = View.GONE
                } else {
                    tvPositive.visibility = View.VISIBLE
                    tvPositive.text = params.positiveText
                    // The lambda reads params.positiveListener at click time, so a listener
                    // replaced after the first show still takes effect, unlike the button text.
                    tvPositive.setOnClickListener {
                        params.positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    }
                }

                // When there is no negative button, the divider lineView is hidden along with it.
                if (params.negativeText.isNullOrEmpty()) {
                    tvNegative.visibility = View.GONE
                    lineView.visibility = View.GONE
                } else {
                    lineView.visibility = View.VISIBLE
                    tvNegative.visibility = View.VISIBLE
                    tvNegative.text = params.negativeText
                    tvNegative.setOnClickListener {
                        params.negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                    }
                }

            }
            // Non-null here because the block above assigns it on the first call.
            dialog!!.show()
        }
    }


    /**
     * Mutable store shared by all setters; a null or empty text means that part of the dialog is
     * hidden.
     */
    private class Params {
        var title: String? = null
        var message: String? = null
        var callback: Callback? = null

        var positiveText: String? = null
        var positiveListener: DialogInterface.OnClickListener? = null

        var negativeText: String? = null
        var negativeListener: DialogInterface.OnClickListener? = null
        var cancelable: Boolean = true
    }

    /**
     * Declares no methods; the code checks only whether an instance is present.
     */
    interface Callback

}
