/*
 * A user reference holding only a nullable numeric id.
 */
package com.ralvovio.paperall.model

import androidx.annotation.Keep

@Keep
data class User(var id: Long? = null)
