package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** A report's files (/paper/tempReport; state 1 = ready); type, fileUrl, filePath, fileName are filled by the app. */
@Keep
data class ReportTempBean(
    var title: String? = null, var state: Int? = null, var pdfurl: String? = null, var zipurl: String? = null,
    var type: String? = null, var fileUrl: String? = null, var filePath: String? = null, var fileName: String? = null
)
