/*
 * Update check reply holding the newest version string, if any.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class UpdateInfoBean(var newVersion: String? = null)
