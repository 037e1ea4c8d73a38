/*
 * View extensions that set visibility from a flag and set enabled state; setBtnEnable only
 * forwards to isEnabled.
 */
package com.ralvovio.paperall.common

import android.view.View

/** Hidden views are GONE, or INVISIBLE (keeping their space) when [gone] is false. */
fun View.setVisible(visible: Boolean, gone: Boolean = true) {
    visibility = if (visible) View.VISIBLE else if (gone) View.GONE else View.INVISIBLE
}

fun View.setBtnEnable(enable: Boolean) {
    isEnabled = enable
}
