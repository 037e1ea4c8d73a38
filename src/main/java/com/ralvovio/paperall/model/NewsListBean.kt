/*
 * A page of news rows, typed as MainListOrderBean, plus lastPage.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class NewsListBean(var listBean: List<MainListOrderBean>? = null, var lastPage: Boolean? = null)
