/*
 * Holds the data needed to open a trade; stop-loss and take-profit may be null.
 */
package com.example.mt5clone.network

data class OpenTradeRequest(
    val symbol: String,
    val type: String,
    val volume: Double,
    val entry_price: Double,
    val stop_loss: Double?,
    val take_profit: Double?
)
