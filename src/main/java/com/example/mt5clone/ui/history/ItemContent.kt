/*
 * Draws one trade-history row followed by a one-dp divider, and asks the view model for the next
 * page when that row is the last loaded trade.
 */
package com.example.mt5clone.ui.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import com.example.mt5clone.network.TradeDto
import com.example.mt5clone.ui.theme.Mt5Divider
import com.example.mt5clone.viewmodel.HistoryViewModel

internal class ItemContent(
  private val items: List<TradeDto>,
  private val viewModel: HistoryViewModel,
  private val trades: State<List<TradeDto>>,
  private val isLoading: State<Boolean>,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // The row comes from items, but the paging check below uses the last index of trades, not of
    // items.
    HistoryItemRow(items[index])
    HorizontalDivider(thickness = 1.dp, color = Mt5Divider)
    // Reaching the last row while idle requests the next page.
    if (index == trades.value.lastIndex && !isLoading.value) {
      viewModel.loadNextPage()
    }
  }
}
