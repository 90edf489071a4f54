/*
 * Acts as a DisposableEffect result: when the effect is disposed, it tells the trade view model to
 * stop polling.
 */
package com.example.mt5clone.ui.trade

import androidx.compose.runtime.DisposableEffectResult
import com.example.mt5clone.viewmodel.TradeViewModel

internal class TradePollingDisposable(
    private val viewModel: TradeViewModel
) : DisposableEffectResult {

    override fun dispose() {
        viewModel.stopPolling()
    }

}
