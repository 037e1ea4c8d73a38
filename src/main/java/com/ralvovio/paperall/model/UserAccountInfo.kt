package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** count = beans, coupon = coupons. */
@Keep
data class UserAccountInfo(var count: Int? = null, var coupon: Int? = null)
