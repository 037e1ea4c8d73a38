/*
 * A page of ChargeHistoryBean rows and its lastPage flag, both nullable.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class ChargeListHistoryBean(var listBean: List<ChargeHistoryBean>? = null, var lastPage: Boolean? = null)
