/*
 * Stamps device-description headers onto each request that passes through it: it takes a fresh
 * copy of DeviceParams, copies the nine known keys onto a new builder for the request and hands
 * the rebuilt request on down the chain.
 */
package app.api

import app.arch.livedata.DeviceParams
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        val params = DeviceParams.getParams()
        // A missing key only skips its header, and addHeader appends rather than replaces, so an
        // existing header of the same name stays.
        params["os"]?.let {
            builder.addHeader("os", it)
        }
        params["imei"]?.let {
            builder.addHeader("imei", it)
        }
        params["appv"]?.let {
            builder.addHeader("appv", it)
        }
        params["osv"]?.let {
            builder.addHeader("osv", it)
        }
        params["model"]?.let {
            builder.addHeader("model", it)
        }
        params["pua"]?.let {
            builder.addHeader("pua", it)
        }
        params["PPU"]?.let {
            builder.addHeader("PPU", it)
        }
        params["Cookie"]?.let {
            builder.addHeader("Cookie", it)
        }
        params["channel"]?.let {
            builder.addHeader("channel", it)
        }
        val request = builder.build()
        return chain.proceed(request)
    }
}
