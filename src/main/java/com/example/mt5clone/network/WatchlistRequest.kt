package com.example.mt5clone.network

/**
 * The whole watchlist, in order, replacing the one kept on the server.
 */
data class WatchlistRequest(
    val symbols: List<String>
)
