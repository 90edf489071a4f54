/*
 * Body for closeTrade; Gson uses these snake_case names as the JSON keys.
 */
package com.example.mt5clone.network

data class CloseTradeRequest(
    val ticket: Int,
    val exit_price: Double,
    val profit: Double
)
