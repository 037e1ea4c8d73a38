package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** The mine tab (/mine/home): profile, counts and the menu rows. */
@Keep
data class PersonInfo(
    var userInfo: UserInfo? = null, var userAccountInfo: UserAccountInfo? = null, var listData: List<SettingsDataDetail>? = null
)
