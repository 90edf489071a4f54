package com.example.mt5clone.network

import com.example.mt5clone.data.AuthManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * Must keep the trailing slash, because Retrofit rejects a base URL that does not end in '/'.
     * The system property mt5.api.url points it at another server, such as a local one.
     */
    private val BASE_URL = System.getProperty("mt5.api.url", "https://api.broker.example/")

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val original = chain.request()
            // Read on every request, so a new or cleared token takes effect without rebuilding the
            // client.
            val token = AuthManager.getToken()
            val request = original.newBuilder()
            // A null or empty token sends the request with no Authorization header.
            if (!token.isNullOrEmpty()) {
                request.header("Authorization", "Bearer $token")
            }
            chain.proceed(request.build())
        }
        .build()

    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
