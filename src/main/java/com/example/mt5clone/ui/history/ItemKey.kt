package com.example.mt5clone.ui.history

import com.example.mt5clone.network.TradeDto

internal class ItemKey(
  private val key: (Int, TradeDto) -> Any,
  private val items: List<TradeDto>,
) : Function1<Int, Any> {
  /**
   * Passes the index and the item at it; an out-of-range index throws.
   */
  public override fun invoke(index: Int): Any = key.invoke(index, items.get(index))
}
