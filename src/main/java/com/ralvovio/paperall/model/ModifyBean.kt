package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** A reduce (modify) order; status "2" means its Word file can be mailed. */
@Keep
data class ModifyBean(
    var orderId: String? = null, var title: String? = null, var author: String? = null,
    var status: String? = null, var createTime: String? = null
)
