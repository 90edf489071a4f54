/*
 * Reports whether a trade action succeeded, with an optional message.
 */
package com.example.mt5clone.network

data class TradeResponse(
    val success: Boolean,
    val message: String?
)
