/*
 * Sends each analytics event through MobclickAgent with the app context and writes a debug log
 * line. The one-argument logEvent passes null, which selects the onEvent overload that takes no
 * map.
 */
package app.arch.livedata

import android.util.Log
import com.ralvovio.paperall.App
import com.umeng.analytics.MobclickAgent

/**
 * Reports analytics events to Umeng and logs them.
 */
class EventLogger {

    companion object {

        fun logEvent(key: String) {
            logEvent(key, null)
        }

        fun logEvent(key: String, map: Map<String, String>?) {
            val str: String = if (map != null) {
                MobclickAgent.onEvent(App.CONTEXT, key, map)
                "key:$key,params$map"
            } else {
                MobclickAgent.onEvent(App.CONTEXT, key)
                "key:" + key
            }

            Log.d("UmLog", str)
        }
    }
}
