/*
 * A page of GoodsBean rows with a nullable lastPage flag.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class GoodsListBean(var listBean: List<GoodsBean>? = null, var lastPage: Boolean? = null)
