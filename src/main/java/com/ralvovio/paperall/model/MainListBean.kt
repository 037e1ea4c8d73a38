package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** One home row: its type, and the field for that type (MainBeanAdapter fills it). */
@Keep
data class MainListBean(
    var type: String? = null, var mainTopBean: List<MainTopBean>? = null,
    var mainTopItem: List<MainTopItemUnit>? = null, var mainListTitleBean: MainListTitleBean? = null,
    var mainListAdBeans: List<MainListAdBean>? = null, var mainListCheckBean: MainListCheckBean? = null,
    var mainListOthersCheckBeans: List<MainListAdBean>? = null, var mainListOrderBean: MainListOrderBean? = null,
    var mainListGapBean: MainListGapBean? = null
)
