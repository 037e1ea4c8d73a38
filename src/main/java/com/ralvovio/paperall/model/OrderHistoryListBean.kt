/*
 * A page of OrderHistoryBean rows with a nullable lastPage flag.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class OrderHistoryListBean(var listBean: List<OrderHistoryBean>? = null, var lastPage: Boolean? = null)
