/*
 * Draws one row of a lazy trade list: it looks up the trade at the given index, renders it with a
 * selection callback, then adds a thin divider. Tapping a row writes that trade into the caller's
 * shared mutable state.
 */
package com.example.mt5clone.ui.trade

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.mt5clone.network.TradeDto

internal class TradeItemContent(
  private val items: List<TradeDto>,
  private val selectedTrade: MutableState<TradeDto?>
) {

  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    with(scope) {
      val item = items[index]
      // Keyed on the item, so the same lambda survives recomposition until this row's trade
      // changes.
      val onSelect = remember(item) { { selectedTrade.value = item } }
      PositionItemRow(item, onSelect)
      HorizontalDivider(
        thickness = 0.5.dp,
        color = Color.LightGray
      )
    }
  }

}
