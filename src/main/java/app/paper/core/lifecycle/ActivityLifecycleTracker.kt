/*
 * Application-wide lifecycle callback that logs only creation and destruction, under the tag
 * "ActivityLifecycle". Every other callback is left empty.
 */
package app.paper.core.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

/**
 * Logs the activities' lifecycle in the main process; nothing reads state from it.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // localClassName is the class name with the application's package prefix removed.
        Log.d("ActivityLifecycle", "created ${activity.localClassName}")
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Matching the created and destroyed entries in the log shows which activities are still
        // alive.
        Log.d("ActivityLifecycle", "destroyed ${activity.localClassName}")
    }
}
