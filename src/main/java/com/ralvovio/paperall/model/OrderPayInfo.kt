/*
 * Pay summary of an order: bean count, defaulting to 0, plus original and real prices.
 */
package com.ralvovio.paperall.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class OrderPayInfo(
    var beanCount: Int = 0, var originPrice: PayPrice? = null, var realPrice: PayPrice? = null
) : Parcelable
