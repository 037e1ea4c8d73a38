/*
 * Hands runnables to the main thread through one Handler on the main Looper.
 */
package app

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread, e.g. a navigation started from ARouter's interceptor thread.
 */
object TaskExecutor {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun execute(runnable: Runnable) {
        // post returns at once, so even a caller on the main thread gets the runnable run later,
        // not inline.
        mainHandler.post(runnable)
    }
}
