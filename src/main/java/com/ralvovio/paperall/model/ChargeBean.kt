package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** A recharge offer of /charge/list: beans for price (orgPrice struck through). */
@Keep
data class ChargeBean(var beans: String? = null, var price: String? = null, var orgPrice: String? = null)
