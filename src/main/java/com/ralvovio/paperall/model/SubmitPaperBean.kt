package com.ralvovio.paperall.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/** An order as the server created/refreshed it; pay == true when it is already paid. */
@Keep
@Parcelize
data class SubmitPaperBean(
    var orderId: String = "", var title: String? = null, var wordCount: Int? = null,
    var pay: Boolean? = null, var goodsInfo: GoodsInfo? = null, var orderPayInfo: OrderPayInfo? = null
) : Parcelable
