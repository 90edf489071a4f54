/*
 * Shows the account summary and the list of open positions from a TradeViewModel, and lets the
 * user act on one position through a bottom sheet. TradeScreen collects the view model's balance,
 * equity, margin, trade list and loading flows as Compose state and derives free margin and margin
 * level from them. It starts polling when it enters composition and stops when it leaves. Tapping
 * a PositionItemRow stores that trade in selectedTrade, and that value alone decides whether the
 * sheet is shown. Each sheet action clears it, and Close or Modify then hands the trade to the
 * caller's callback.
 */
package com.example.mt5clone.ui.trade

import androidx.compose.foundation.background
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.mt5clone.network.TradeDto
import com.example.mt5clone.ui.theme.Mt5Background
import com.example.mt5clone.viewmodel.TradeViewModel

@Composable
fun TradeScreen(
    modifier: Modifier = Modifier,
    viewModel: TradeViewModel = viewModel(),
    onModifyClick: (TradeDto) -> Unit = {},
    onCloseClick: (TradeDto) -> Unit = {}
) {
    val balance by viewModel.balance.collectAsState()
    val equity by viewModel.equity.collectAsState()
    val margin by viewModel.margin.collectAsState()
    val openTrades by viewModel.openTrades.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()

    // Recomputed on every recomposition rather than stored; for example, equity 1050.0 and margin
    // 200.0 give a free margin of 850.0.
    val freeMargin = equity - margin
    // The guard keeps a zero margin from dividing; equity 1050.0 and margin 200.0 give 5.25 * 100
    // = 525.0, which is displayed as "525.00%".
    val marginLevel = if (margin > 0) (equity / margin) * 100 else 0.0

    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Null means no sheet is shown; the tapped trade is kept across recompositions by remember.
    var selectedTrade by remember { mutableStateOf<TradeDto?>(null) }
    // Opens the sheet straight to full height instead of stopping at a half-expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // lifecycle-safe polling: call startPolling when composable enters and stop in onDispose
    DisposableEffect(Unit) {
        // Keyed on Unit, so recompositions of this screen do not restart polling; it runs again
        // only after the screen leaves and re-enters composition.
        viewModel.startPolling()
        onDispose {
            viewModel.stopPolling()
        }
    }

    Column(modifier = modifier.fillMaxSize()) {
        // Equity Block
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(Mt5Background)
            .padding(16.dp)
        ) {
            BalanceRow("Balance:", "%.2f".format(balance))
            BalanceRow("Equity:", "%.2f".format(equity))
            // With no margin, only free margin is listed, and it then equals equity; the margin
            // level would be the placeholder 0.0, so it is hidden.
            if (margin > 0) {
                BalanceRow("Margin:", "%.2f".format(margin))
                BalanceRow("Free margin:", "%.2f".format(freeMargin))
                BalanceRow("Margin level:", "%.2f%%".format(marginLevel))
            } else {
                BalanceRow("Free margin:", "%.2f".format(freeMargin))
            }
        }
        HorizontalDivider(thickness = 2.dp, color = Color.LightGray)

        // Open Positions List
        if (isLoading && openTrades.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (openTrades.isEmpty()) {
            Box(modifier = Modifier
                .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text("No open positions", color = Color.Gray)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(openTrades) { trade ->
                    PositionItemRow(position = trade) {
                        // A non-null value makes the sheet below compose on the next
                        // recomposition.
                        selectedTrade = trade
                    }
                }
            }
        }
    }

    // Bottom Sheet for Modify/Close/New Order
    if (selectedTrade != null) {
        // A swipe or a tap outside the sheet clears the selection, which removes the sheet from
        // composition.
        ModalBottomSheet(
            onDismissRequest = { selectedTrade = null },
            sheetState = sheetState,
            containerColor = Color.White
        ) {
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp)) {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    // The non-null assertions rely on this block composing only while
                    // selectedTrade is non-null.
                    Text("${selectedTrade!!.symbol} - ${selectedTrade!!.trade_option}", fontWeight = FontWeight.Bold, fontSize = 20.sp)
                    Text("Vol: ${selectedTrade!!.quantity}", color = Color.Gray, fontSize = 16.sp)
                }
                HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray)
                // Close position
                Text(
                    text = "Close position",
                    color = Color.Red,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The trade is read into a local before the state is cleared, because
                            // clearing hides the sheet and the callback still needs the trade.
                            val trade = selectedTrade!!
                            selectedTrade = null
                            onCloseClick(trade)
                        }
                        .padding(16.dp)
                )
                // Modify position
                Text(
                    text = "Modify position",
                    fontSize = 16.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Same order as Close: keep the trade, hide the sheet, then notify the
                            // caller.
                            val trade = selectedTrade!!
                            selectedTrade = null
                            onModifyClick(trade)
                        }
                        .padding(16.dp)
                )
                // New order, Chart options could be dynamic
                listOf("New order", "Chart").forEach { action ->
                    Text(
                        text = action,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // These entries only close the sheet; no callback is invoked for
                                // them.
                                selectedTrade = null
                            }
                            .padding(16.dp)
                    )
                }
            }
        }
    }
}

// Section for Account Balance Info
@Composable
fun BalanceRow(label: String, value: String) {
    // SpaceBetween pins the label to the left edge and the value to the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(text = label, color = Color.Gray, style = MaterialTheme.typography.bodyMedium)
        Text(text = value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
    }
}

// Row for each open position
@Composable
fun PositionItemRow(position: TradeDto, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(position.symbol, fontWeight = FontWeight.Bold)
                // The colour test ignores case, so "BUY" and "Buy" are blue, and every other
                // option, including "sell", is red.
                Text("${position.trade_option} ${position.quantity}",
                    color = if (position.trade_option.lowercase() == "buy") Color.Blue else Color.Red,
                    style = MaterialTheme.typography.bodySmall)
            }
            // exit_price carries the live price of an open position (TradeViewModel), "-" without a quote.
            Text("${position.entry_price} → ${position.exit_price ?: "-"}", color = Color.Gray, style = MaterialTheme.typography.bodySmall)
        }
        // A null profit is shown as "0.00" in green, because zero counts as non-negative; for
        // example, -3.456 is shown as "-3.46" in red.
        Text("%.2f".format(position.profit ?: 0.0),
            color = if ((position.profit ?: 0.0) >= 0) Color(0xFF007A00) else Color.Red,
            fontWeight = FontWeight.Bold)
    }
}
