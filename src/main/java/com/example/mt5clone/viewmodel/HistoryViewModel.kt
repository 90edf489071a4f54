/*
 * Loads the trade history page by page with its totals through ApiClient.apiService.getHistory,
 * filtered by symbol, sort key and date range. Every filter setter stores its value and calls
 * loadFirstPage, which empties the list and restarts at page one; loadNextPage then appends
 * following pages until pagination reports the last one. All launched requests share currentPage,
 * isLastPageReached and requestCount, and requestCount lets only the newest request change state
 * once its response or error arrives. The sheet flags are public mutable flows that callers set
 * directly.
 */
package com.example.mt5clone.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.mt5clone.network.ApiClient
import com.example.mt5clone.network.HistoryTotals
import com.example.mt5clone.network.TradeDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HistoryViewModel : ViewModel() {

    private val _trades = MutableStateFlow<List<TradeDto>>(emptyList())
    val trades: StateFlow<List<TradeDto>> = _trades.asStateFlow()

    private val _totals = MutableStateFlow<HistoryTotals?>(null)
    val totals: StateFlow<HistoryTotals?> = _totals.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private var currentPage = 1
    private var isLastPageReached = false
    private var lastPage = 1
    // Numbers each request; a response to any but the newest (the filters changed meanwhile) is dropped.
    private var requestCount = 0

    // Active filters
    private val _currentSymbol = MutableStateFlow<String?>(null)
    val currentSymbol: StateFlow<String?> = _currentSymbol.asStateFlow()

    private val _currentSort = MutableStateFlow("close_time_desc")
    val currentSort: StateFlow<String> = _currentSort.asStateFlow()

    private val _dateFrom = MutableStateFlow<String?>(null)
    private val _dateTo = MutableStateFlow<String?>(null)

    // Sheets visibility states
    val showSymbolSheet = MutableStateFlow(false)
    val showSortSheet = MutableStateFlow(false)
    val showDateSheet = MutableStateFlow(false)

    init {
        loadFirstPage()
    }

    fun applySymbolFilter(symbol: String?) {
        _currentSymbol.value = symbol
        loadFirstPage()
    }

    fun applySortFilter(sort: String) {
        _currentSort.value = sort
        loadFirstPage()
    }

    fun applyDateFilter(daysAgo: Int?) {
        if (daysAgo == null) {
            _dateFrom.value = null
            _dateTo.value = null
        } else {
            // The first ten characters of this pattern are the date, which the dateFrom line below
            // keeps and sets to midnight.
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
            val cal = java.util.Calendar.getInstance()
            _dateTo.value = sdf.format(cal.time)
            // Example: daysAgo = 7 gives dateTo = now and dateFrom = midnight seven days earlier,
            // both in the default time zone, so daysAgo = 0 covers today.
            cal.add(java.util.Calendar.DAY_OF_YEAR, -daysAgo)
            _dateFrom.value = sdf.format(cal.time).take(10) + " 00:00:00"
        }
        loadFirstPage()
    }

    /**
     * Clearing the list here means the screen shows no trades until the new first page arrives.
     */
    fun loadFirstPage() {
        currentPage = 1
        isLastPageReached = false
        _trades.value = emptyList()
        fetchHistory()
    }

    fun loadNextPage() {
        // While any request is in flight, or after the last page, nothing is requested, so a page
        // is neither skipped nor fetched twice.
        if (_isLoading.value || isLastPageReached) return
        currentPage++
        fetchHistory()
    }

    private fun fetchHistory() {
        // Incremented before launching, so a still-running older request sees a mismatch when it
        // resumes.
        val request = ++requestCount
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                val response = ApiClient.apiService.getHistory(
                    page = currentPage,
                    symbol = _currentSymbol.value,
                    sort = _currentSort.value,
                    dateFrom = _dateFrom.value,
                    dateTo = _dateTo.value
                )
                if (request != requestCount) return@launch

                if (response.success) {
                    // A missing data list is treated as an empty page.
                    val newTrades = response.data ?: emptyList()
                    
                    // Page 1 replaces the list; later pages are appended to a copy that is then
                    // assigned as a new value.
                    if (currentPage == 1) {
                        _trades.value = newTrades
                    } else {
                        val currentList = _trades.value.toMutableList()
                        currentList.addAll(newTrades)
                        _trades.value = currentList
                    }
                    
                    _totals.value = response.totals
                    response.pagination?.let {
                        lastPage = it.last_page
                        // Example: last_page = 3 with currentPage = 3 stops further loading; a
                        // response without pagination is treated as the final page.
                        if (currentPage >= it.last_page) {
                            isLastPageReached = true
                        }
                    } ?: run {
                        isLastPageReached = true
                    }
                } else {
                    _error.value = "Failed to load history"
                    // A failed page is asked for again by the next loadNextPage.
                    currentPage--
                }
            } catch (e: Exception) {
                if (request != requestCount) return@launch
                _error.value = e.message ?: "Network error"
                // After a failed page 1, currentPage drops to 0, so the next loadNextPage asks for
                // page 1 again.
                currentPage--
            } finally {
                // A stale request leaves the flag alone, because the newer request still running
                // will clear it.
                if (request == requestCount) _isLoading.value = false
            }
        }
    }
}
