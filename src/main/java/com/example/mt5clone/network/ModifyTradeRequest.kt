/*
 * Carries a ticket with new stop-loss and take-profit levels, either of which may be null.
 */
package com.example.mt5clone.network

data class ModifyTradeRequest(
    val ticket: Int,
    val stop_loss: Double?,
    val take_profit: Double?
)
