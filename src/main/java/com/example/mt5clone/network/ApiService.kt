/*
 * Declares the server's HTTP endpoints as suspend functions that Retrofit implements at runtime.
 * ApiClient builds that implementation, resolves each relative path against its base URL and
 * converts bodies with Gson. Calls must run inside a coroutine, and ApiClient's interceptor adds
 * the bearer token to each request when one is stored.
 */
package com.example.mt5clone.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * A suspend method that returns a body type throws HttpException on a non-2xx status, so
     * callers need to catch it.
     */
    @Headers("Accept: application/json")
    @POST("api/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    @Headers("Accept: application/json")
    @GET("api/quotes")
    suspend fun getQuotes(): QuotesResponse

    @Headers("Accept: application/json")
    @GET("api/watchlist")
    suspend fun getWatchlist(): WatchlistResponse

    /**
     * Shares the WatchlistResponse type with getWatchlist.
     */
    @Headers("Accept: application/json")
    @POST("api/watchlist")
    suspend fun updateWatchlist(@Body request: WatchlistRequest): WatchlistResponse

    @Headers("Accept: application/json")
    @GET("api/trades")
    suspend fun getTrades(): TradesResponse

    @Headers("Accept: application/json")
    @POST("api/trade/open")
    suspend fun openTrade(@Body request: OpenTradeRequest): TradeResponse

    @Headers("Accept: application/json")
    @POST("api/trade/close")
    suspend fun closeTrade(@Body request: CloseTradeRequest): TradeResponse

    @Headers("Accept: application/json")
    @POST("api/trade/modify")
    suspend fun modifyTrade(@Body request: ModifyTradeRequest): TradeResponse

    /**
     * Retrofit URL-encodes symbol into the path and appends the timeframe as a query, so
     * ("EURUSD", "H1") requests api/chart/EURUSD?timeframe=H1.
     */
    @Headers("Accept: application/json")
    @GET("api/chart/{symbol}")
    suspend fun getChartData(
        @Path("symbol") symbol: String,
        @Query("timeframe") timeframe: String
    ): ChartResponse
    // Trade History API
    @GET("api/history")
    suspend fun getHistory(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int = 20,
        @Query("symbol") symbol: String? = null,
        @Query("sort") sort: String? = null,
        @Query("date_from") dateFrom: String? = null,
        @Query("date_to") dateTo: String? = null
    ): HistoryResponse

}
