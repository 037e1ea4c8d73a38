/*
 * Recharge history row with order id, time and beans text, all optional.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class ChargeHistoryBean(var orderIdStr: String? = null, var createTime: String? = null, var beansDesc: String? = null)
