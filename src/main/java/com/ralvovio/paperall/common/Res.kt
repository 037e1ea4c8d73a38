/*
 * Read strings and colors from App.CONTEXT, so callers need no Context; ContextCompat also covers
 * the color API before Marshmallow.
 */
package com.ralvovio.paperall.common

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.ralvovio.paperall.App

fun getString(@StringRes id: Int): String = App.CONTEXT.getString(id)

fun getResColor(@ColorRes id: Int): Int = ContextCompat.getColor(App.CONTEXT, id)
