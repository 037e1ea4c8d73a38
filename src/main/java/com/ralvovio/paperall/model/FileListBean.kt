package com.ralvovio.paperall.model

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import java.io.Serializable

/** A file picker tab: title is also the category searched, source the analytics name. */
@Keep
data class FileListBean(var title: String = "", @DrawableRes var icon: Int = 0, var source: String? = null) : Serializable
