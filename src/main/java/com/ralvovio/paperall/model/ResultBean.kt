/*
 * Three outcomes of a request: data with an optional message, an exception, or empty with an
 * optional message.
 */
package com.ralvovio.paperall.model

sealed class ResultBean<out T> {
    data class Success<out T>(val data: T, val msg: String? = null) : ResultBean<T>()
    data class Error(val exception: Exception) : ResultBean<Nothing>()
    data class Empty(val msg: String? = null) : ResultBean<Nothing>()
}
