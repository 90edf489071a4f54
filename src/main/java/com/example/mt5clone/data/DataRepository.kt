/*
 * Declares a source that emits lists of strings as a flow.
 */
package com.example.mt5clone.data

import kotlinx.coroutines.flow.Flow

interface DataRepository {
    fun getData() : Flow<List<String>>
}
