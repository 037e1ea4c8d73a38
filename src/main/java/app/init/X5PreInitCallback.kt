/*
 * Logs, under the tag "App", the isX5 flag that the X5 SDK passes when its view initialisation
 * finishes.
 */
package app.init

import android.util.Log
import com.tencent.smtt.sdk.QbSdk

/**
 * Result of the X5 core initialisation started in AppInitializer.initX5Sdk; only logged.
 */
class X5PreInitCallback : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {
    }

    override fun onViewInitFinished(isX5: Boolean) {
        Log.d("App", "x5 view init finished, x5 core: $isX5")
    }
}
