/*
 * Wraps the candle list that getChartData returns with a success flag.
 */
package com.example.mt5clone.network

data class ChartResponse(
    val success: Boolean,
    val data: List<ChartDto>
)
