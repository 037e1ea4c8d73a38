package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** A row of /paper/orderList; status 0 = unpaid, type "1" = vip. */
@Keep
data class OrderHistoryBean(
    var orderIdStr: String? = null, var tag: String? = null, var tagColor: String? = null,
    var sourcepic: String? = null, var title: String? = null, var author: String? = null,
    var createTime: String? = null, var priceDesc: String? = null, var coupon: String? = null,
    var goodsName: String? = null, var status: Int? = null, var type: String? = null
)
