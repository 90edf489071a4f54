/*
 * Turns a list index into a key by passing it and its trade to the key function.
 */
package com.example.mt5clone.ui.history

import com.example.mt5clone.network.TradeDto

internal class ItemKey(
  private val key: (Int, TradeDto) -> Any,
  private val items: List<TradeDto>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(index, items[index])
}
