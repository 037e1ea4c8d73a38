/*
 * Builds the app's two Retrofit services lazily against baseUrl on their first access, and uses
 * the builder hook to add HeaderInterceptor to the OkHttp client setup.
 */
package app.api

import com.ralvovio.paperall.api.ApiService
import com.ralvovio.paperall.api.BaseRetrofitClient
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient : BaseRetrofitClient() {

    /** The app's server; "paperall.baseUrl" points it elsewhere. */
    val baseUrl: String get() = System.getProperty("paperall.baseUrl", "https://api.service.example")

    /**
     * baseUrl is read once, when the service is first used, so changing the property later does
     * not affect a service that is already built.
     */
    private val apiServiceLazy = lazy {
        getService(ApiService::class.java, baseUrl)
    }

    val apiService by apiServiceLazy

    /**
     * This service gets its own Gson converter and an RxJava2 call adapter, so its methods can
     * return RxJava2 types.
     */
    private val apiRxServiceLazy: Lazy<SendReportApi> = lazy {
        val gson = Gson()
        getService(
            SendReportApi::class.java,
            baseUrl,
            GsonConverterFactory.create(gson),
            RxJava2CallAdapterFactory.create()
        )
    }

    val apiRxService by apiRxServiceLazy

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor())
    }
}
