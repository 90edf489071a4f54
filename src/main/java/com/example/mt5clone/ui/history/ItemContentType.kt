/*
 * Reports a null content type for each row, after indexing items so out-of-range indices throw.
 */
package com.example.mt5clone.ui.history

import com.example.mt5clone.network.TradeDto

internal class ItemContentType(
  private val items: List<TradeDto>,
) : (Int) -> Any? {
  // Rows share no content type.
  override fun invoke(index: Int): Any? {
    items[index]
    return null
  }
}
