/*
 * Click handler for a two-button dialog: it always dismisses the dialog first, then kind 1 sets
 * mFirstAgree on the activity and any other kind finishes the activity.
 */
package com.ralvovio.paperall.ui.home

import android.content.DialogInterface

/**
 * Buttons of the first-run agreement dialog: 1 (agree) stores first_agree and closes the
 * dialog, 0 (decline) leaves the app.
 */
class DialogButtonListener(private val kind: Int, private val activity: HomeActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (kind == 1) {
            activity.mFirstAgree = true
        } else {
            activity.finish()
        }
    }
}
