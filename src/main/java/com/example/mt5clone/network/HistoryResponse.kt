/*
 * Result of getHistory; Gson leaves absent keys null, so these fields are nullable.
 */
package com.example.mt5clone.network

data class HistoryResponse(
    val success: Boolean,
    val totals: HistoryTotals?,
    val pagination: HistoryPagination?,
    val data: List<TradeDto>?
)
