/*
 * Polls the quote API every second and exposes quote categories, a watchlist-ordered quote list
 * and a loading flag to the UI. Each polling cycle fetches the saved watchlist symbols, then the
 * quotes, then rebuilds the watchlist quotes by matching symbols. Local add, remove and move edits
 * change currentWatchlistSymbols, rebuild the list at once and send the whole list to the API in a
 * separate coroutine. The next successful watchlist fetch replaces the local list with the
 * server's.
 */
package com.example.mt5clone.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.mt5clone.network.ApiClient
import com.example.mt5clone.network.CategoryDto
import com.example.mt5clone.network.QuoteDto
import com.example.mt5clone.network.WatchlistRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class QuotesViewModel(application: Application) : AndroidViewModel(application) {
    private val _quotes = MutableStateFlow<List<CategoryDto>>(emptyList())
    val quotes: StateFlow<List<CategoryDto>> = _quotes

    private val _watchlistQuotes = MutableStateFlow<List<QuoteDto>>(emptyList())
    val watchlistQuotes: StateFlow<List<QuoteDto>> = _watchlistQuotes

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private var currentWatchlistSymbols = emptyList<String>()
    /**
     * Keeps a second startPolling call from launching another loop; stopPolling clears it, and the
     * loop exits at its next condition check after the delay.
     */
    private var isPolling = false

    fun startPolling() {
        if (isPolling) return
        isPolling = true
        viewModelScope.launch {
            _isLoading.value = true
            
            while (isActive && isPolling) {
                try {
                    // 1. Fetch Watchlist first
                    try {
                        val wlResponse = ApiClient.apiService.getWatchlist()
                        if (wlResponse.success && wlResponse.watchlist != null) {
                            // The list is replaced only on success with a non-null list; if the
                            // server returns an empty list, updateWatchlistQuotes falls back to
                            // the default order.
                            currentWatchlistSymbols = wlResponse.watchlist
                        }
                    } catch (e: Exception) {
                        // A failed watchlist fetch is ignored; quotes are still fetched
                    }

                    // 2. Fetch quotes
                    val response = ApiClient.apiService.getQuotes()
                    if (response.success) {
                        _quotes.value = response.data
                        // The watchlist quotes are rebuilt only after a successful quote fetch.
                        updateWatchlistQuotes()
                    }
                } catch (e: Exception) {
                    Log.e("QuotesViewModel", "Error fetching quotes", e)
                } finally {
                    // The flag is set true once before the loop, so it turns false after the first
                    // cycle, even if that cycle failed.
                    _isLoading.value = false
                }
                // Poll every second
                delay(1000)
            }
        }
    }

    fun stopPolling() {
        isPolling = false
    }

    fun fetchQuotes() {
        startPolling()
    }

    fun updateWatchlistQuotes() {
        val allSymbols = _quotes.value.flatMap { it.symbols }
        
        // Fallback order used while no watchlist is known
        val defaultSymbols = listOf("EUR/USD", "GBP/USD", "USD/JPY", "AUD/USD", "USD/CAD", "USD/CHF", "NZD/USD", "EUR/JPY", "GBP/JPY", "XAU/USD", "XAG/USD", "BTC/USD", "ETH/USD", "US30", "NAS100")
        
        val orderToUse = if (currentWatchlistSymbols.isNotEmpty()) currentWatchlistSymbols else defaultSymbols
        
        // The result follows the watchlist order, not the quote data, and drops symbols with no
        // quote: ["XAU/USD", "FOO"] gives only the XAU/USD quote.
        val ordered = orderToUse.mapNotNull { sym ->
            allSymbols.find { it.symbol == sym }
        }
        
        _watchlistQuotes.value = ordered
    }

    private fun syncWatchlistToApi() {
        viewModelScope.launch {
            try {
                ApiClient.apiService.updateWatchlist(WatchlistRequest(currentWatchlistSymbols))
            } catch (e: Exception) {
                Log.e("QuotesViewModel", "Error syncing watchlist", e)
            }
        }
    }

    fun addSymbolToWatchlist(symbol: String) {
        // Adding a symbol that is already listed does nothing and sends no sync.
        if (!currentWatchlistSymbols.contains(symbol)) {
            currentWatchlistSymbols = currentWatchlistSymbols.toMutableList().apply { add(symbol) }
            updateWatchlistQuotes()
            syncWatchlistToApi()
        }
    }

    fun removeSymbolFromWatchlist(symbol: String) {
        // Only the first match is removed; the list is synced even when the symbol was not
        // present.
        currentWatchlistSymbols = currentWatchlistSymbols.toMutableList().apply { remove(symbol) }
        updateWatchlistQuotes()
        syncWatchlistToApi()
    }

    fun moveSymbolInWatchlist(from: Int, to: Int) {
        val mutable = currentWatchlistSymbols.toMutableList()
        // For [A, B, C], move(0, 2) removes A to get [B, C], then inserts it at 2 to get [B, C,
        // A]; an out-of-range index changes nothing.
        if (from in mutable.indices && to in mutable.indices) {
            val item = mutable.removeAt(from)
            mutable.add(to, item)
            currentWatchlistSymbols = mutable
            updateWatchlistQuotes()
            syncWatchlistToApi()
        }
    }
}
