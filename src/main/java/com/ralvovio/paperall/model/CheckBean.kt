package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** A check order; status "2" means finished, and jump then opens its report. */
@Keep
data class CheckBean(
    var title: String? = null, var author: String? = null, var status: String? = null,
    var createTime: String? = null, var jump: String? = null
)
