/*
 * Short toasts shown through the application context, with the message handed to Toast as given.
 */
package com.ralvovio.paperall.common

import android.widget.Toast
import androidx.annotation.StringRes
import com.ralvovio.paperall.App

fun showToast(msg: String?) {
    Toast.makeText(App.CONTEXT, msg, Toast.LENGTH_SHORT).show()
}

fun showToastRes(@StringRes id: Int) {
    showToast(getString(id))
}
