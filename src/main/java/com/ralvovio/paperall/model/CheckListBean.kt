/*
 * A page of CheckBean rows with a nullable lastPage flag.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class CheckListBean(var listBean: List<CheckBean>? = null, var lastPage: Boolean? = null)
