/*
 * Push payload decoded by Moshi; msg defaults to empty, the others are nullable.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class PushData(var title: String? = null, var msg: String = "", var data: String? = null, var type: Int? = null)
