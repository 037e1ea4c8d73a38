/*
 * Home section title row with an optional jump string.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class MainListTitleBean(var title: String? = null, var jump: String? = null)
