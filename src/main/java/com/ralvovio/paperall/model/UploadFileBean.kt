package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** An uploaded paper as the server parsed it; fileId is what a later submit sends. */
@Keep
data class UploadFileBean(
    var fileId: String? = null, var title: String? = null, var author: String? = null,
    var wordCount: Int? = null
)
