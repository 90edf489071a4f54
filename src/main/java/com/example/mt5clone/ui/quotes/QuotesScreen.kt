/*
 * Renders the view model's watchlist as a scrolling list of rows showing symbol, time, bid and
 * ask, with a centred spinner while the first load is still empty. Tapping a row stores that quote
 * in local state, and a non-null stored quote is what shows a bottom sheet of actions. "New order"
 * and "Chart" pass the quote to the caller's callbacks. Every option, and dismissing the sheet,
 * clears the quote and so closes the sheet.
 */
package com.example.mt5clone.ui.quotes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.mt5clone.network.QuoteDto
import com.example.mt5clone.viewmodel.QuotesViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuotesScreen(
    modifier: Modifier = Modifier,
    viewModel: QuotesViewModel = viewModel(),
    onNewOrderClick: (QuoteDto) -> Unit = {},
    onChartClick: (QuoteDto) -> Unit = {}
) {
    // Collecting the view model's state flows makes the screen recompose whenever the list or the
    // loading flag emits a new value.
    val watchlistQuotes by viewModel.watchlistQuotes.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // The selected quote is the only state this screen owns: null hides the sheet, and any
    // non-null quote shows it.
    var selectedQuote by remember { mutableStateOf<QuoteDto?>(null) }
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on Unit, the fetch runs once when the screen enters composition, not on each
    // recomposition, and again only if the screen leaves and comes back.
    LaunchedEffect(Unit) {
        viewModel.fetchQuotes()
    }

    // The spinner needs both conditions, so a reload while quotes are already shown keeps the list
    // on screen instead of blanking it.
    if (isLoading && watchlistQuotes.isEmpty()) {
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        LazyColumn(modifier = modifier.fillMaxSize()) {
            // Each row captures its own quote, so a tap selects exactly that entry.
            items(watchlistQuotes) { quoteDto ->
                QuoteItemRow(quoteDto) { selectedQuote = quoteDto }
                HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray)
            }
        }
    }

    if (selectedQuote != null) {
        ModalBottomSheet(
            onDismissRequest = { selectedQuote = null },
            sheetState = sheetState,
            containerColor = Color.White
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
                // The non-null assertion leans on the enclosing null check, because a delegated
                // var cannot be smart-cast.
                Text(selectedQuote!!.symbol, modifier = Modifier.padding(16.dp), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray)

                listOf("New order", "Chart", "Properties", "Depth of Market", "Market Statistics", "Simple View Mode").forEach { option ->
                    Text(
                        text = option,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Only two of the six labels match a branch; the rest fall through
                                // and just close the sheet.
                                when (option) {
                                    "New order" -> onNewOrderClick(selectedQuote!!)
                                    "Chart" -> onChartClick(selectedQuote!!)
                                }
                                // Clearing happens after the callback, so the callback still gets
                                // the quote, then the sheet leaves composition.
                                selectedQuote = null
                            }
                            .padding(16.dp),
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}

@Composable
fun QuoteItemRow(quote: QuoteDto, onClick: () -> Unit) {
    // SpaceBetween pins the symbol and time to the left edge and the two prices to the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(text = quote.symbol, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
            Text(text = quote.time, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.Top) {
            Column(horizontalAlignment = Alignment.End) {
                // Five decimal places pad prices, e.g. bid 1.0834 shows as "1.08340", using the
                // default locale's decimal separator.
                Text(text = "%.5f".format(quote.bid), color = Color.Red, fontWeight = FontWeight.Bold)
                Text("Bid", color = Color.Gray, style = MaterialTheme.typography.labelSmall)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(text = "%.5f".format(quote.ask), color = Color.Blue, fontWeight = FontWeight.Bold)
                Text("Ask", color = Color.Gray, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
