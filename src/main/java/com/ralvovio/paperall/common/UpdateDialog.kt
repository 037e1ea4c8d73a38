/*
 * Asks the user to update the app, and "later" just dismisses the dialog.
 */
package com.ralvovio.paperall.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.ui.dialog.MessageDialog
import com.ralvovio.paperall.R
import com.ralvovio.paperall.model.UpdateInfoBean

/** Offers the new version in the app market; a bean without newVersion shows nothing. */
fun showUpdateDialog(activity: Activity, bean: UpdateInfoBean?) {
    // Also returns for a null bean, since a null newVersion counts as empty, so bean is non-null
    // below.
    if (bean?.newVersion.isNullOrEmpty()) return
    MessageDialog.Builder(activity)
        .setTitle(activity.getString(R.string.update_found, bean?.newVersion))
        .setPositiveButton(R.string.update_now) { dialog, _ ->
            dialog.dismiss()
            runCatching {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            }
        }
        .setNegativeButton(R.string.update_later) { dialog, _ -> dialog.dismiss() }
        .show()
}
