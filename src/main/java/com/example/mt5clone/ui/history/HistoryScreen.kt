/*
 * Shows trade history as a blue tab row, an account summary block and a scrolling list of trades,
 * plus three bottom sheets for choosing a symbol, a sort order and a period. Every value comes
 * from HistoryViewModel flows collected as Compose state, so a change to the trades, totals,
 * loading flag or a sheet flag recomposes the screen. A choice in a sheet goes back through the
 * view model's apply methods, and the screen clears that sheet's flag once the sheet has closed.
 * SummaryRow and HistoryItemRow hold no state and only draw the values passed to them.
 */
package com.example.mt5clone.ui.history

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.mt5clone.network.TradeDto
import com.example.mt5clone.ui.theme.Mt5Blue
import com.example.mt5clone.ui.theme.Mt5Divider
import com.example.mt5clone.viewmodel.HistoryViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    modifier: Modifier = Modifier,
    model: HistoryViewModel = viewModel()
) {
    // The State object is kept as well as its delegated value because the whole State is handed to
    // ItemContent below, while this composable reads the plain value.
    val tradesState = model.trades.collectAsState()
    val trades by tradesState
    val totals by model.totals.collectAsState()
    // Kept as a State object for the same reason as tradesState: ItemContent receives the State
    // itself.
    val isLoadingState = model.isLoading.collectAsState()
    val isLoading by isLoadingState
    
    // Held with remember, so it survives recomposition but starts at 0 (POSITIONS) again whenever
    // the screen re-enters composition.
    var selectedTab by remember { mutableIntStateOf(0) }
    val tabs = listOf("POSITIONS", "ORDERS", "DEALS")

    // Shared by all three sheets; skipping the partial state means a sheet opens straight to full
    // height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    
    val showSymbolSheet by model.showSymbolSheet.collectAsState()
    val showSortSheet by model.showSortSheet.collectAsState()
    val showDateSheet by model.showDateSheet.collectAsState()

    Column(modifier = modifier.fillMaxSize().background(Color.White)) {
        // 1. Top Blue Tabs
        TabRow(
            selectedTabIndex = selectedTab,
            containerColor = Mt5Blue,
            contentColor = Color.White,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[selectedTab]) },
                    height = 3.dp,
                    color = Color.White
                )
            }
        ) {
            // selectedTab is only ever set to one of these indices (0 to 2), so
            // tabPositions[selectedTab] in the indicator stays in range.
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = selectedTab == index,
                    onClick = { selectedTab = index },
                    text = { Text(title, fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }
                )
            }
        }

        // 2. Summary Section
        Column(modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
            // A missing totals object counts as 0.0, and zero passes the >= 0 test, so it shows in
            // blue rather than red; for example, -3.456 becomes "-3.46" in red.
            val profit = totals?.profit ?: 0.0
            // String.format uses the device's default locale, so the decimal separator can be a
            // comma, as in "12,50".
            SummaryRow("Profit:", String.format("%.2f", profit), if (profit >= 0) Color(0xFF0066CC) else Color.Red)
            SummaryRow("Deposit:", String.format("%.2f", totals?.deposit ?: 0.0), Color.Black)
            SummaryRow("Swap:", String.format("%.2f", totals?.swap ?: 0.0), Color(0xFF0066CC))
            SummaryRow("Commission:", String.format("%.2f", totals?.commission ?: 0.0), Color(0xFF0066CC))
            SummaryRow("Balance:", String.format("%.2f", totals?.balance ?: 0.0), Color.Black)
        }

        HorizontalDivider(thickness = 1.dp, color = Mt5Divider)

        // 3. Main Content
        if (trades.isEmpty() && !isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No history found", color = Color.Gray)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Each trade gets one row, and the last row asks for the next page.
                val content = ItemContent(trades, model, tradesState, isLoadingState)
                // The key lambda ignores the index and uses each trade's id, and the row count is
                // trades.size.
                items(trades.size, key = ItemKey({ _, trade -> trade.id }, trades), contentType = ItemContentType(trades)) { index ->
                    content(this, index)
                }
                // The progress bar is appended after the trade rows, so during loading it sits at
                // the bottom of whatever has loaded so far.
                if (isLoading) {
                    item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = Mt5Blue) }
                }
            }
        }
    }

    // --- BOTTOM SHEETS ---

    if (showSymbolSheet) {
        // A swipe or scrim tap has already hidden the sheet, so this only clears the flag that
        // keeps it in composition.
        ModalBottomSheet(onDismissRequest = { model.showSymbolSheet.value = false }, sheetState = sheetState) {
            Column(modifier = Modifier.padding(bottom = 32.dp)) {
                Text("Symbols", modifier = Modifier.padding(16.dp), fontWeight = FontWeight.Bold)
                HorizontalDivider()
                Text("All Symbols", modifier = Modifier.fillMaxWidth().clickable { 
                    // Passing null asks the view model for every symbol instead of one.
                    model.applySymbolFilter(null)
                    // The flag is cleared only after hide() finishes, so the sheet animates out
                    // before it leaves composition; clearing it first would remove it at once.
                    scope.launch {
                        sheetState.hide()
                        model.showSymbolSheet.value = false
                    }
                }.padding(16.dp))
                // These four symbols are fixed in the UI and are not read from the trade data.
                listOf("EURUSD", "GBPUSD", "USDJPY", "XAUUSD").forEach { symbol ->
                    Text(symbol, modifier = Modifier.fillMaxWidth().clickable { 
                        model.applySymbolFilter(symbol)
                        scope.launch {
                            sheetState.hide()
                            model.showSymbolSheet.value = false
                        }
                    }.padding(16.dp))
                }
            }
        }
    }

    if (showSortSheet) {
        ModalBottomSheet(onDismissRequest = { model.showSortSheet.value = false }, sheetState = sheetState) {
            Column(modifier = Modifier.padding(bottom = 32.dp)) {
                Text("Sort By", modifier = Modifier.padding(16.dp), fontWeight = FontWeight.Bold)
                HorizontalDivider()
                // The first value of each pair is the sort key sent to the view model, and the
                // second is the label shown.
                listOf("open_time_desc" to "Open Time (Newest)", "close_time_desc" to "Close Time (Newest)", "profit_desc" to "Profit (Highest)").forEach { (key, name) ->
                    Text(name, modifier = Modifier.fillMaxWidth().clickable { 
                        // The filter is applied before the sheet starts to hide, so reloading can
                        // begin while the sheet animates away.
                        model.applySortFilter(key)
                        scope.launch {
                            sheetState.hide()
                            model.showSortSheet.value = false
                        }
                    }.padding(16.dp))
                }
            }
        }
    }

    if (showDateSheet) {
        ModalBottomSheet(onDismissRequest = { model.showDateSheet.value = false }, sheetState = sheetState) {
            Column(modifier = Modifier.padding(bottom = 32.dp)) {
                Text("Period", modifier = Modifier.padding(16.dp), fontWeight = FontWeight.Bold)
                HorizontalDivider()
                // The number is a day count passed to applyDateFilter: 0 for today, 7 and 30 for
                // the longer ranges, and null for no date limit.
                listOf("Today" to 0, "Last Week" to 7, "Last Month" to 30, "All History" to null).forEach { (name, days) ->
                    Text(name, modifier = Modifier.fillMaxWidth().clickable { 
                        model.applyDateFilter(days)
                        scope.launch {
                            sheetState.hide()
                            model.showDateSheet.value = false
                        }
                    }.padding(16.dp))
                }
            }
        }
    }
}

/**
 * Draws one summary line with the label on the left, a dotted leader in the middle and the value
 * right-aligned.
 */
@Composable
fun SummaryRow(label: String, value: String, valueColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weights 1, 1.5 and 1 split the row into 2/7 for the label, 3/7 for the dots and 2/7
        // for the value, whatever the screen width.
        Text(label, modifier = Modifier.weight(1f), color = Color.DarkGray, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        
        // The middle spacer with dots
        Text(
            " . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . ",
            modifier = Modifier.weight(1.5f),
            color = Color.LightGray,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
        
        // Right alignment keeps the values lined up at the row's right edge whatever their length.
        Text(value, modifier = Modifier.weight(1f), color = valueColor, fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
    }
}

/**
 * Draws one trade in three columns: symbol with trade option and size, then exit price and time,
 * then profit.
 */
@Composable
fun HistoryItemRow(trade: TradeDto) {
    // A null profit counts as 0.0, so the row shows "0.00" in blue.
    val profit = trade.profit ?: 0.0
    val color = if (profit >= 0) Color(0xFF0066CC) else Color.Red
    
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Col 1: Details
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "${trade.symbol}, ${trade.trade_option}",
                color = Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(2.dp))
            // The entry price is shown to five decimal places, so 1.1 reads "1.10000".
            Text("${trade.quantity} at ${String.format("%.5f", trade.entry_price)}", color = Color.Gray, fontSize = 12.sp)
        }
        
        // Col 2: Dates & Arrow
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            // A null exit price is shown as "-> 0.00000".
            Text("-> ${String.format("%.5f", trade.exit_price ?: 0.0)}", color = Color.Black, fontSize = 14.sp)
            Spacer(Modifier.height(2.dp))
            // Shows the end date when there is one, otherwise the creation time, otherwise an
            // empty line so the column keeps its layout.
            Text(trade.end_date ?: trade.created_at ?: "", color = Color.Gray, fontSize = 12.sp)
        }
        
        // Col 3: Profit
        Text(
            String.format("%.2f", profit),
            modifier = Modifier.weight(0.5f),
            color = color,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End
        )
    }
}
