/*
 * Does the same as hideSymbolSheet: animates the sheet closed, then clears showSymbolSheet.
 */
package com.example.mt5clone.ui.history

import androidx.compose.material3.SheetState
import com.example.mt5clone.viewmodel.HistoryViewModel

internal suspend fun hideSymbolSheetAlt(sheetState: SheetState, viewModel: HistoryViewModel) {
  sheetState.hide()
  viewModel.showSymbolSheet.value = false
}
