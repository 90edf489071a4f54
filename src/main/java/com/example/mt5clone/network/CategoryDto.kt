/*
 * Holds one named category and the quotes listed under it.
 */
package com.example.mt5clone.network

data class CategoryDto(
    val category: String,
    val symbols: List<QuoteDto>
)
