/*
 * Home order or news row; NewsListBean reuses it, so one shape serves both lists, with every field
 * optional.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class MainListOrderBean(var type: String? = null, var status: String? = null, var orderId: String? = null, var title: String? = null,
    var createTime: String? = null, var jump: String? = null, var source: String? = null, var imageUrl: String? = null,
    var icon: String? = null, var author: String? = null)
