package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** Reply of /pay/success; the app reads none of its fields. */
@Keep
class OrderResutlBean
