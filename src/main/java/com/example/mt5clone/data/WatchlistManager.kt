/*
 * Keeps an ordered list of symbols in shared preferences as one comma-joined string, seeding five
 * defaults on first use. Each change reads the whole list, edits a copy and writes it back.
 */
package com.example.mt5clone.data

import android.content.Context
import android.content.SharedPreferences

class WatchlistManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("mt5_watchlist", Context.MODE_PRIVATE)
    private val WATCHLIST_KEY = "symbols_list"

    init {
        // Initialize with default symbols if none have been saved yet
        if (!prefs.contains(WATCHLIST_KEY)) {
            saveWatchlist(listOf("EURUSD", "GBPUSD", "USDJPY", "XAUUSD", "US30"))
        }
    }

    fun getWatchlist(): List<String> {
        val data = prefs.getString(WATCHLIST_KEY, "") ?: ""
        // Without this check, splitting an empty string would give one blank entry.
        if (data.isEmpty()) return emptyList()
        // Assumes no symbol contains a comma, so "EURUSD,GBPUSD" gives two entries.
        return data.split(",")
    }

    private fun saveWatchlist(list: List<String>) {
        prefs.edit().putString(WATCHLIST_KEY, list.joinToString(",")).apply()
    }

    fun addSymbol(symbol: String) {
        val list = getWatchlist().toMutableList()
        // Skipping duplicates keeps each symbol in the list once.
        if (!list.contains(symbol)) {
            list.add(symbol)
            saveWatchlist(list)
        }
    }

    fun removeSymbol(symbol: String) {
        val list = getWatchlist().toMutableList()
        // An absent symbol leaves the list unchanged, but it is still written back.
        list.remove(symbol)
        saveWatchlist(list)
    }

    fun moveSymbol(fromIndex: Int, toIndex: Int) {
        val list = getWatchlist().toMutableList()
        // Out-of-range indices do nothing; moving 0 to 2 in [A,B,C] gives [B,C,A].
        if (fromIndex in list.indices && toIndex in list.indices) {
            val item = list.removeAt(fromIndex)
            list.add(toIndex, item)
            saveWatchlist(list)
        }
    }
}
