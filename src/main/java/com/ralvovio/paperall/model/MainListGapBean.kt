package com.ralvovio.paperall.model

import androidx.annotation.Keep

/** A spacer row; it carries no fields. */
@Keep
class MainListGapBean
