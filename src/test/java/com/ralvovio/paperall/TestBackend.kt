/*
 * Shared test helpers: a stub server started once and shared by every test, plus loops that
 * advance Robolectric's paused main looper while real background work, such as network replies and
 * router threads, finishes.
 */
package com.ralvovio.paperall

import stubs.backend.StubBackend

/**
 * Starts the stand-in backend (stubs.backend.StubBackend) once per class loader — Robolectric's
 * sandbox keeps one for all tests of a run — and points ApiClient at it through the
 * "paperall.baseUrl" property. Call start() before the app's first request (e.g. in @Before).
 */
object TestBackend {
    /**
     * lazy runs the start and the property write once; later calls return the same url, so all
     * tests share the stub's state.
     */
    val url: String by lazy { StubBackend.start(0).also { System.setProperty("paperall.baseUrl", it) } }

    @JvmStatic
    fun start(): String = url
}

/** Runs the main looper (50 ms steps, real requests meanwhile) until [done], or fails. */
fun waitFor(what: String, times: Int = 200, done: () -> Boolean) {
    // Each round advances looper time by 50 ms and then sleeps 25 ms of real time; with times =
    // 200 that is at most 200 checks and about 5 s of sleep before failing.
    repeat(times) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(25)
    }
    org.junit.Assert.fail("timed out waiting for $what")
}

/** Runs the main looper as [waitFor] does for about a second, so replies still on their way are in. */
fun settle() = repeat(20) {
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
    Thread.sleep(25)
}

/** The next activity started on the application, waited for (ARouter starts routes from its own thread). */
fun nextStarted(): android.content.Intent {
    val app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
    waitFor("an activity start") { app.peekNextStartedActivity() != null }
    // peek leaves the intent queued while waiting; nextStartedActivity then removes it, so each
    // call consumes one start.
    return app.nextStartedActivity
}
