/*
 * Moshi-parsed login result holding a newborn flag, a ppu string and the user.
 */
package com.ralvovio.paperall.model

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep @JsonClass(generateAdapter = true)
data class UserLoginInfo(var newborn:Boolean?,var ppu:String?,var user:User?)
