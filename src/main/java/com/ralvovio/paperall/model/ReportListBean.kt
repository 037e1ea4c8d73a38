package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** One page of the user's check reports (/paper/checkList). */
@Keep
data class ReportListBean(var listBean: List<ReportBean>? = null, var lastPage: Boolean? = null)
