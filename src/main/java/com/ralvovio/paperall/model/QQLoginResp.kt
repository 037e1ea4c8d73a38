package com.ralvovio.paperall.model

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * The JSON QQ's login listener hands back (onComplete).
 */
@Keep
data class QQLoginResp(@Json(name = "access_token") var accessToken: String = "", var openid: String = "")
