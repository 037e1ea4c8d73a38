/*
 * Home ad entry holding an image URL, jump and source strings.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class MainListAdBean(var source: String? = null, var jump: String? = null, var imageUrl: String? = null)
