package com.ralvovio.paperall

import stubs.backend.StubBackend

/**
 * Starts the stand-in backend (stubs.backend.StubBackend) once per class loader — Robolectric's
 * sandbox keeps one for all tests of a run — and points ApiClient at it through the
 * "paperall.baseUrl" property. Call start() before the app's first request (e.g. in @Before).
 */
object TestBackend {
    val url: String by lazy { StubBackend.start(0).also { System.setProperty("paperall.baseUrl", it) } }

    @JvmStatic
    fun start(): String = url
}
