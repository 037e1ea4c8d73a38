package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** A check report row; status 2 or 5 = finished, type "1" = paid-check label. */
@Keep
data class ReportBean(
    var title: String? = null, var author: String? = null, var tag: String? = null, var tagColor: String? = null,
    var type: String? = null, var repetition: String? = null, var sourcepic: String? = null,
    var checkInfoIdStr: String? = null, var createTime: String? = null, var jump: String? = null, var status: Int? = null
)
