/*
 * Polls the trade service once a second while started, fetching open positions and quotes,
 * recomputing each position's floating profit from live ask or bid prices, and publishing balance,
 * margin, equity and the updated trade list as state flows. startPolling launches one loop in
 * viewModelScope, stopPolling clears the flag that loop checks on each pass, and fetchTrades only
 * starts polling. getContractSize turns each price difference into money.
 */
package com.example.mt5clone.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.mt5clone.network.ApiClient
import com.example.mt5clone.network.QuoteDto
import com.example.mt5clone.network.TradeDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TradeViewModel : ViewModel() {
    private val _balance = MutableStateFlow(0.0)
    val balance: StateFlow<Double> = _balance

    private val _equity = MutableStateFlow(0.0)
    val equity: StateFlow<Double> = _equity

    private val _margin = MutableStateFlow(0.0)
    val margin: StateFlow<Double> = _margin

    private val _openTrades = MutableStateFlow<List<TradeDto>>(emptyList())
    val openTrades: StateFlow<List<TradeDto>> = _openTrades

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Blocks a second start while true and is read by the loop on each pass.
     */
    private var isPolling = false
    private var pollingJob: Job? = null

    fun startPolling() {
        if (isPolling) return
        isPolling = true

        // A loop that was stopped but still waits out its delay ends here, so one loop runs.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            // Set once per loop and cleared in finally after the first pass, so it marks only the
            // first fetch.
            _isLoading.value = true
            while (isActive && isPolling) {
                try {
                    val tradeResponse = ApiClient.apiService.getTrades()
                    val quotesResponse = ApiClient.apiService.getQuotes()

                    // If either response lacks success, nothing is published and the flows keep
                    // their last values.
                    if (tradeResponse.success && quotesResponse.success) {
                        val accountCash = tradeResponse.balance
                        val accountMargin = tradeResponse.margin

                        // Flatten quote categories into a simple list of QuoteDto
                        val flatQuotes = mutableListOf<QuoteDto>()
                        quotesResponse.data.forEach { sectorGroup ->
                            flatQuotes.addAll(sectorGroup.symbols)
                        }

                        // Recompute floating profit of each open trade from the live quotes
                        var totalFloatingProfit = 0.0
                        val reactiveTrades = tradeResponse.open_positions.map { trade ->
                            val quote = flatQuotes.find { it.symbol.equals(trade.symbol, ignoreCase = true) }
                            var floatingPnL = trade.profit ?: 0.0

                            if (quote != null) {
                                val cSize = getContractSize(trade.symbol)
                                // Buys close at ask and sells at bid, e.g. buy 0.1 at 1.1000 with
                                // ask 1.1050 and size 100000 gives 0.0050 × 0.1 × 100000 = 50; any
                                // other option keeps the server's profit.
                                floatingPnL = when (trade.trade_option.lowercase()) {
                                    "buy" -> (quote.ask - trade.entry_price) * trade.quantity * cSize
                                    "sell" -> (trade.entry_price - quote.bid) * trade.quantity * cSize
                                    else -> floatingPnL
                                }
                            }
                            totalFloatingProfit += floatingPnL
                            // The price the profit is reckoned at, for the position row.
                            val livePrice = quote?.let { if (trade.trade_option.lowercase() == "buy") it.ask else it.bid }
                            trade.copy(profit = floatingPnL, exit_price = livePrice ?: trade.exit_price)
                        }

                        _balance.value = accountCash
                        _margin.value = accountMargin
                        // Equity is cash plus every position's floating profit, e.g. 1000 + 50 =
                        // 1050.
                        _equity.value = accountCash + totalFloatingProfit
                        _openTrades.value = reactiveTrades
                    }
                } catch (e: Exception) {
                    // A failed request is only logged; the loop still waits and tries again.
                    Log.e("TradeViewModel", "Error fetching live trades/quotes", e)
                } finally {
                    _isLoading.value = false
                }
                delay(1000) // Poll every second
            }
        }
    }

    fun stopPolling() {
        // The loop ends at its next check, after the current delay, or when polling starts again.
        isPolling = false
    }

    /**
     * Makes no single fetch; it does nothing when polling is already on.
     */
    fun fetchTrades() {
        startPolling()
    }

    /**
     * Checks run in order on the uppercased symbol, so "BTCXAU" gets 1.0 before the gold rule, and
     * an unmatched symbol such as "GBPUSD" gets 100000.
     */
    private fun getContractSize(symbol: String): Double {
        val sym = symbol.uppercase()
        return when {
            sym.contains("BTC") || sym.contains("ETH") || sym.contains("XRP") || sym.contains("LTC") -> 1.0
            sym.contains("XAU") || sym.contains("GOLD") -> 100.0
            sym.contains("XAG") || sym.contains("SILVER") -> 5000.0
            sym.startsWith("US3") || sym.startsWith("NAS") || sym.startsWith("UK1") || sym.startsWith("GER") -> 1.0
            else -> 100000.0
        }
    }
}
