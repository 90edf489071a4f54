/*
 * Paging fields of a getHistory response, under their snake_case JSON names.
 */
package com.example.mt5clone.network

data class HistoryPagination(
    val current_page: Int,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
