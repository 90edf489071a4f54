/*
 * Holds one symbol's bid and ask prices, with spread and time kept as text.
 */
package com.example.mt5clone.network

data class QuoteDto(
    val symbol: String,
    val bid: Double,
    val ask: Double,
    val spread: String,
    val time: String
)
