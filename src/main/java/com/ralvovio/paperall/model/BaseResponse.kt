package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** The server's reply envelope; code 10000 is success. */
@Keep
data class BaseResponse<out T>(val code: Int = 0, val msg: String? = null, val data: T? = null)
