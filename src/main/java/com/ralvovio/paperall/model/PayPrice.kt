/*
 * A price carried as a yuan amount string, parcelable with its order.
 */
package com.ralvovio.paperall.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PayPrice(var amountYuan: String? = null) : Parcelable
