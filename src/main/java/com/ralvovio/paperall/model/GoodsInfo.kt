package com.ralvovio.paperall.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/** The goods an order is for; type 0 = check, else reduce. */
@Keep
@Parcelize
data class GoodsInfo(
    var goodsName: String? = null, var priceDesc: String? = null, var source: String? = null,
    var pic: String? = null, var type: Long? = null
) : Parcelable
