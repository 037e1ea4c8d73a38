/*
 * Home top banner entry: image URL, jump and source strings.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class MainTopBean(var imageUrl: String? = null, var jump: String? = null, var source: String? = null)
