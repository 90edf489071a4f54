/*
 * Five Double amounts that arrive as the totals object of getHistory.
 */
package com.example.mt5clone.network

data class HistoryTotals(
    val profit: Double,
    val deposit: Double,
    val swap: Double,
    val commission: Double,
    val balance: Double
)
