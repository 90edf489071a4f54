/*
 * Wraps a success flag together with a list of CategoryDto entries.
 */
package com.example.mt5clone.network

data class QuotesResponse(
    val success: Boolean,
    val data: List<CategoryDto>
)
