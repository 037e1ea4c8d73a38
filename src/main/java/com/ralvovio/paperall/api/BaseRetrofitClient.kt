/*
 * Builds Retrofit service implementations on top of a newly configured OkHttp client. Subclasses
 * customise that client through handleBuilder, which runs after the logging interceptor and
 * connect timeout are set. getService then pairs the client with either the shared Moshi converter
 * or caller-supplied converter and call adapter factories.
 */
package com.ralvovio.paperall.api

import androidx.annotation.Keep

import com.ralvovio.paperall.model.parser.MainBeanAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Keep
abstract class BaseRetrofitClient {
    companion object {
        /**
         * Connect timeout in seconds, while read and write timeouts stay at OkHttp defaults.
         */
        const val TIME_OUT = 10
    }

    @JvmField
    val moshi: Moshi = run {
        // Moshi consults adapters in the order they are added, so MainBeanAdapter takes precedence
        // over the reflection-based KotlinJsonAdapterFactory fallback.
        val builder = Moshi.Builder()
        builder.add(MainBeanAdapter())
        builder.add(KotlinJsonAdapterFactory())
        builder.build()
    }

    /**
     * This is a getter, not a stored value, so every getService call builds its own client,
     * connection pool and interceptors.
     */
    private val client: OkHttpClient
        get() {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            // BASIC logs request and response lines only, not headers or bodies.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
            val builder = OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            // It is called last so subclass changes can add interceptors or override the timeout
            // set above.
            handleBuilder(builder)
            return builder.build()
        }

    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    fun <T> getService(serviceClass: Class<T>, baseUrl: String): T {
        val retrofitBuilder = Retrofit.Builder()
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
        retrofitBuilder.baseUrl(baseUrl)
        return retrofitBuilder.build().create(serviceClass)
    }

    /**
     * This overload does not add the Moshi converter itself.
     */
    fun <T> getService(
        serviceClass: Class<T>,
        baseUrl: String,
        factory: Converter.Factory,
        callFactory: CallAdapter.Factory
    ): T {
        val retrofitBuilder = Retrofit.Builder()
            .client(client)
            .addCallAdapterFactory(callFactory)
            .addConverterFactory(factory)
        retrofitBuilder.baseUrl(baseUrl)
        return retrofitBuilder.build().create(serviceClass)
    }
}
