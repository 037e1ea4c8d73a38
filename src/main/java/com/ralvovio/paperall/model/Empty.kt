package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** Data of a reply that carries none. */
@Keep
class Empty
