/*
 * Animates the symbol sheet closed first, then clears the view model flag showing it.
 */
package com.example.mt5clone.ui.history

import androidx.compose.material3.SheetState
import com.example.mt5clone.viewmodel.HistoryViewModel

internal suspend fun hideSymbolSheet(sheetState: SheetState, viewModel: HistoryViewModel) {
  sheetState.hide()
  viewModel.showSymbolSheet.value = false
}
