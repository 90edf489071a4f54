package com.example.mt5clone.network

/**
 * The account's watchlist symbols in order; null when the server sends none.
 */
data class WatchlistResponse(
    val success: Boolean,
    val watchlist: List<String>?
)
