/*
 * Profile fields shown for the user: avatar, name and phone number.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class UserInfo(var avatar: String? = null, var name: String? = null, var phoneNum: String? = null)
