/*
 * Builds the app's single Retrofit client and hands out cached API proxies created from it. init
 * must run before createApiService; until then HttpManager.retrofit is null and createApiService
 * fails with an error.
 */
package com.aldetro.interactive.http

import android.content.Context
import app.intent.UrlJumpHandler
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.service.http.HttpService
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit
import jsoncore.GsonHolder

class HttpServiceImpl : HttpService {

    /**
     * Holds one proxy per interface class; once created, an entry is reused even if init later
     * replaces the Retrofit instance.
     */
    private val cache = mutableMapOf<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    override fun <T> createApiService(apiService: Class<T>): T {
        return cache.getOrPut(apiService) {
            HttpManager.retrofit?.create(apiService) ?: error("Retrofit not initialized.")
        } as T
    }

    override fun <T : Any> createApiService(apiService: KClass<T>): T {
        return createApiService(apiService.java)
    }

    override fun init(context: Context) {
        val baseUrl: String = UrlJumpHandler.getBuildArgs().baseUrl
        val isDebug: Boolean = UrlJumpHandler.getBuildArgs().isDebug

        val okHttpBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        // Each phase (connect, read and write) times out after 10 seconds.
        okHttpBuilder.connectTimeout(10, TimeUnit.SECONDS)
        okHttpBuilder.readTimeout(10, TimeUnit.SECONDS)
        okHttpBuilder.writeTimeout(10, TimeUnit.SECONDS)

        // Order matters: MultiAccountCheckInterceptor must add its flag header before
        // AuthInterceptor reads it.
        okHttpBuilder.addInterceptor(HttpManager.MultiAccountCheckInterceptor())
        okHttpBuilder.addInterceptor(HttpManager.AuthInterceptor())

        // Added after AuthInterceptor, the logger sees each chain.proceed call, so retried
        // requests are logged with their refreshed headers, full bodies included, in debug builds
        // only.
        if (isDebug) {
            val loggingInterceptor = HttpLoggingInterceptor { WebInsetsHelper.log(null, "HttpLog", it) }
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            okHttpBuilder.addInterceptor(loggingInterceptor)
        }

        val gsonBuilder = GsonBuilder()
        GsonHolder.configure(gsonBuilder)
        val gson: Gson = gsonBuilder.create()

        val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()

        retrofitBuilder.baseUrl(baseUrl)
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
        retrofitBuilder.client(okHttpBuilder.build())
        HttpManager.retrofit = retrofitBuilder.build()
    }
}
