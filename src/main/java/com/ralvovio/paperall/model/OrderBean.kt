package com.ralvovio.paperall.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/** Pay parameters from /pay/order: channel "1" WeChat (PayReq fields), "2" Alipay (payInfoStr). */
@Keep
@Parcelize
data class OrderBean(
    var channel: String? = null, var appid: String? = null, var parterId: String? = null,
    var prePayId: String? = null, var wxPackage: String? = null, var nonceStr: String? = null,
    var timeStamp: String? = null, var paySign: String? = null, var payInfoStr: String? = null,
    var payOrderid: String? = null
) : Parcelable
