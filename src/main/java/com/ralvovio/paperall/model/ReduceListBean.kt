package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** One row of the reduce screen; changeTxtColor == true highlights the content. */
@Keep
data class ReduceListBean(var title: String? = null, var content: String? = null, var changeTxtColor: Boolean? = null)
