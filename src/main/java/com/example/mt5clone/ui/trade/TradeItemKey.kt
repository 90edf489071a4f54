/*
 * Turns a per-trade key function into an index-based key lookup over the given trade list.
 */
package com.example.mt5clone.ui.trade

import com.example.mt5clone.network.TradeDto

internal class TradeItemKey(
  private val key: (TradeDto) -> Any,
  private val items: List<TradeDto>
) : (Int) -> Any {

  override fun invoke(index: Int): Any {
    return key(items[index])
  }

}
