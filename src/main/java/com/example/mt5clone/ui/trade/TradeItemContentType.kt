/*
 * Turns a per-trade content-type function into the index-based form a lazy list expects by reading
 * items[index].
 */
package com.example.mt5clone.ui.trade

import com.example.mt5clone.network.TradeDto

internal class TradeItemContentType(
  private val contentType: (TradeDto) -> Any?,
  private val items: List<TradeDto>
) : (Int) -> Any? {

  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }

}
