/*
 * Describes one trade; its open state is a string, while profit, stop levels, exit price and all
 * dates may be null.
 */
package com.example.mt5clone.network

data class TradeDto(
    val id: Int,
    val symbol: String,
    val trade_option: String,
    val quantity: Double,
    val entry_price: Double,
    val stop_loss: Double?,
    val take_profit: Double?,
    val is_open: String,
    val profit: Double?,
    val start_date: String?,
    val exit_price: Double?,
    val end_date: String?,
    val created_at: String?
)
