package com.ralvovio.paperall.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/** A reduce offer for a checked paper; orderInfo is the order to pay for it. */
@Keep
@Parcelize
data class ReduceBean(
    var paperId: String? = null, var title: String? = null, var author: String? = null,
    var wordCount: String? = null, var price: String? = null, var orderInfo: SubmitPaperBean? = null
) : Parcelable
