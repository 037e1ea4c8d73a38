/*
 * Caches device and app identity values in a string map that requests send as headers. getParams
 * fills the map on first use, or after clearParams has dropped it, and always hands out a copy.
 * populateParams reads the channel from manifest metadata, then the Android ID, a fixed app
 * version, the OS version, the brand and a stored PPU preference. It also joins these values into
 * a single Cookie string.
 */
package app.arch.livedata

import android.os.Build
import android.provider.Settings
import android.util.Log
import android.content.pm.PackageManager
import com.ralvovio.paperall.App

object DeviceParams {
    @JvmField
    var params: HashMap<String, String>? = null

    // Requests build their headers on several threads, so the map is filled and cleared under one lock.
    @Synchronized
    fun clearParams() {
        params?.clear()
        params = null
    }

    @Synchronized
    fun getParams(): HashMap<String, String> {
        // A map that was emptied but is not null is also refilled, so callers never get an empty
        // map.
        if (params == null || params!!.isEmpty()) {
            populateParams()
        }
        // A copy, so a clearParams on another thread cannot empty it while a request reads it.
        return HashMap(params!!)
    }

    private fun populateParams() {
        // Channel stays "test" if the metadata lookup throws, and getString also returns "test"
        // when the key is absent.
        var channel = "test"
        if (params == null) {
            params = hashMapOf()
        }
        try {
            val appInfo = App.CONTEXT.packageManager.getApplicationInfo(
                App.CONTEXT.packageName,
                PackageManager.GET_META_DATA
            )
            channel = appInfo.metaData.getString("MTA_CHANNEL", "test")
        } catch (e: Exception) {
            Log.e("App", e.message, e)
        }
        params?.let {
            val context = App.CONTEXT
            // If the Android ID cannot be read, an empty string is used so that the rest of the
            // map still fills.
            val imei = try {
                Settings.Secure.getString(context.contentResolver, "android_id")
            } catch (e: Throwable) {
                Log.e("SystemUtils", e.message, e)
                ""
            }
            val version = "1.0.0"
            val osVersion = Build.VERSION.RELEASE
            val model = try {
                Build.BRAND
            } catch (e: Throwable) {
                Log.e("SystemUtils", e.message, e)
                ""
            }
            // PPU is read from preferences only at fill time, so a later change shows up only
            // after clearParams forces a refill.
            val ppu by PreferenceDelegate("user_ppu", "")

            with(it) {
                put("os", "android")
                put("imei", imei)
                put("appv", version)
                put("osv", osVersion)
                put("model", model)
                put("pua", "qpaper")
                put("PPU", ppu)
                put("channel", channel)

                put("Cookie", StringBuilder().run {
                    append("os=android; imei=").append(imei)
                    append("; appv=").append(version)
                    append("; osv=").append(osVersion)
                    append("; model=").append(model)
                    append("; ").append("pua=ppaper; PPU=")
                    append(ppu)
                    append("; channel=").append(channel)
                    toString()
                })
            }
        }
    }
}
