package com.example.mt5clone.ui

import android.content.Context
import android.widget.Toast

import com.example.mt5clone.network.QuoteDto
import com.example.mt5clone.viewmodel.QuotesViewModel

internal class RemoveQuoteAction(
    private val viewModel: QuotesViewModel,
    private val quote: QuoteDto,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        this.removeSymbol()
        // Shown only once the removal call returns without throwing. 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.context, "${quote.symbol} removed", 0).show()
    }

    private fun removeSymbol() {
        this.viewModel.removeSymbolFromWatchlist(this.quote.symbol)
    }
}
