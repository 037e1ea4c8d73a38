/*
 * Home check row: title, description, jump and source, all nullable strings.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class MainListCheckBean(var jump: String? = null, var desc: String? = null, var title: String? = null, var source: String? = null)
