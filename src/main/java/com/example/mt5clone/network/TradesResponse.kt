/*
 * Bundles account balance, equity and margin with separate lists of open and closed trades.
 */
package com.example.mt5clone.network

data class TradesResponse(
    val success: Boolean,
    val balance: Double,
    val equity: Double,
    val margin: Double,
    val open_positions: List<TradeDto>,
    val closed_positions: List<TradeDto>
)
