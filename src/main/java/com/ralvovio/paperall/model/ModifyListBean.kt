/*
 * A page of ModifyBean rows with a nullable lastPage flag.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class ModifyListBean(var listBean: List<ModifyBean>? = null, var lastPage: Boolean? = null)
