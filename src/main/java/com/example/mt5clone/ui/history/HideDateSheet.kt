/*
 * Animates the date sheet closed first, then clears the view model flag showing it.
 */
package com.example.mt5clone.ui.history

import androidx.compose.material3.SheetState
import com.example.mt5clone.viewmodel.HistoryViewModel

internal suspend fun hideDateSheet(sheetState: SheetState, viewModel: HistoryViewModel) {
  sheetState.hide()
  viewModel.showDateSheet.value = false
}
