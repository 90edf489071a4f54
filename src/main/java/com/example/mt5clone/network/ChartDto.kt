/*
 * One candle: a timestamp with open, high, low and close prices.
 */
package com.example.mt5clone.network

data class ChartDto(
    val time: Long,
    val open: Float,
    val high: Float,
    val low: Float,
    val close: Float
)
