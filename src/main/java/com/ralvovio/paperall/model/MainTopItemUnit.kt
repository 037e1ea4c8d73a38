/*
 * Home top item: jump, icon and image URL, all nullable strings.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class MainTopItemUnit(var jump: String? = null, var icon: String? = null, var imageUrl: String? = null)
