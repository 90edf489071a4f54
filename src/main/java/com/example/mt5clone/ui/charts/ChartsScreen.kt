/*
 * Candlestick chart for one symbol. The screen collects four ChartsViewModel flows: symbol,
 * timeframe, bars and loading. It passes the symbol argument to the view model and sends chip taps
 * to setTimeframe. A Canvas draws the bars scaled to the space available, with a spinner over them
 * while loading.
 */
package com.example.mt5clone.ui.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.mt5clone.ui.theme.Mt5Green
import com.example.mt5clone.ui.theme.Mt5Red
import com.example.mt5clone.viewmodel.ChartsViewModel

@Composable
fun ChartsScreen(symbol: String, onTradeClick: () -> Unit, viewModel: ChartsViewModel = viewModel()) {
    // The header shows the view model's currentSymbol, which can still differ from the symbol
    // argument until setSymbol takes effect.
    val currentSymbol by viewModel.currentSymbol.collectAsState()
    val timeframe by viewModel.currentTimeframe.collectAsState()
    val bars by viewModel.chartData.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()

    // setSymbol skips an unchanged symbol, so showing the same symbol again loads it here.
    LaunchedEffect(symbol) {
        // Example: if the view model holds "EURUSD" and symbol is "EURUSD", the chart is fetched
        // again. If symbol is "GBPUSD", setSymbol is called.
        if (viewModel.currentSymbol.value == symbol) viewModel.fetchChartData() else viewModel.setSymbol(symbol)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            ComposableSingletonsChartsScreen.symbolsIcon()
            Spacer(Modifier.width(8.dp))
            Text(currentSymbol, fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Spacer(Modifier.width(8.dp))
            Text(timeframe, color = Color.Gray)
            // The weighted spacer pushes the trade button to the right end of the row.
            Spacer(Modifier.weight(1f))
            IconButton(onClick = onTradeClick, content = ComposableSingletonsChartsScreen.newOrderIcon)
        }
        // Horizontal scrolling keeps all seven chips reachable on narrow screens.
        Row(modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp)) {
            // A chip is selected only when its label equals the view model's timeframe. A
            // timeframe outside this list selects no chip but still shows in the header.
            listOf("M1", "M5", "M15", "M30", "H1", "H4", "D1").forEach { tf ->
                FilterChip(
                    selected = tf == timeframe,
                    onClick = { viewModel.setTimeframe(tf) },
                    label = { Text(tf) },
                    modifier = Modifier.padding(end = 4.dp)
                )
            }
        }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp)
                    .semantics { contentDescription = "$currentSymbol $timeframe chart, ${bars.size} bars" }
            ) {
                // Returning early on an empty list avoids maxOf and minOf throwing on no elements,
                // and avoids a zero divisor in step.
                if (bars.isEmpty()) return@Canvas
                // Scaled so the highest high touches the top and the lowest low the bottom.
                val high = bars.maxOf { it.high }
                // When every high and low is equal the range is 0, so 1 is used instead to avoid
                // dividing by zero. Each bar then lands at the top edge.
                val range = (high - bars.minOf { it.low }).takeIf { it > 0f } ?: 1f
                // Each bar gets an equal slot: an 800 px width with 100 bars gives 8 px.
                val step = size.width / bars.size
                // Maps prices to pixels with y growing downward. Example: high 1.10, lowest low
                // 1.00, height 500: a price of 1.05 gives (0.05 / 0.10) × 500 = 250.
                fun y(price: Float) = (high - price) / range * size.height
                bars.forEachIndexed { i, bar ->
                    val color = if (bar.close >= bar.open) Mt5Green else Mt5Red
                    // x is the slot's centre: with step 8, bar 0 is at 4 and bar 1 at 12.
                    val x = step * i + step / 2
                    drawLine(color, Offset(x, y(bar.high)), Offset(x, y(bar.low)), strokeWidth = 1.dp.toPx())
                    val top = y(maxOf(bar.open, bar.close))
                    val bottom = y(minOf(bar.open, bar.close))
                    // The body is 70% of the slot wide, centred on x. Its top comes from the
                    // larger of open and close because y grows downward. The height is at least 1
                    // px, so a bar with open equal to close still shows.
                    drawRect(color, Offset(x - step * 0.35f, top), Size(step * 0.7f, maxOf(bottom - top, 1f)))
                }
            }
            // The spinner sits over the Canvas, so the previous bars stay visible while new data
            // loads.
            if (isLoading) CircularProgressIndicator()
        }
    }
}
