/*
 * Home page data: list rows, top banners and a lastPage flag.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class MainBean(var mainListBean: List<MainListBean>? = null, var mainTopBean: List<MainTopBean>? = null, var lastPage: Boolean? = null)
