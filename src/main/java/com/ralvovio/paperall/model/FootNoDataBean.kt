/*
 * List footer item whose tip defaults to a fixed Chinese message.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class FootNoDataBean(var tip: String? = "没有更多了")
