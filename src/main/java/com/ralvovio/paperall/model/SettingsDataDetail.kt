package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** A server-driven menu row of the mine tab. */
@Keep
data class SettingsDataDetail(var title: String? = null, var color: String = "", var image: String? = null, var jump: String = "")
