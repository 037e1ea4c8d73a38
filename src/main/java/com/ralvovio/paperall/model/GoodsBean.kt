/*
 * A goods list row of nullable strings, including type and a jump value.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class GoodsBean(var goodsName: String? = null, var description: String? = null, var tag: String? = null,
    var priceDesc: String? = null, var type: String? = null, var jump: String? = null)
