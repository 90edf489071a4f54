/*
 * Click action that asks QuotesViewModel to drop this quote's symbol from the watchlist, then
 * shows a short toast naming it.
 */
package com.example.mt5clone.ui

import android.content.Context
import android.widget.Toast

import com.example.mt5clone.network.QuoteDto
import com.example.mt5clone.viewmodel.QuotesViewModel

internal class RemoveQuoteAction(
    private val viewModel: QuotesViewModel,
    private val quote: QuoteDto,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        removeSymbol()
        // Shown only once the removal call returns without throwing.
        Toast.makeText(context, "${quote.symbol} removed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the symbol string is passed, not the whole quote.
     */
    private fun removeSymbol() {
        viewModel.removeSymbolFromWatchlist(quote.symbol)
    }
}
