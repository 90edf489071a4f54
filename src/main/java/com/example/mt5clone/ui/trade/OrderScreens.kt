/*
 * New, modify and close order sheets. Each sends one request through ApiClient.apiService using
 * rememberOrderSender, which launches it in the sheet's coroutine scope. On success it toasts and
 * calls back; on a refusal or exception it puts the text into the sheet's red message line. New
 * and close orders price from QuotesViewModel.quotes via liveQuote. Close also reads
 * TradeViewModel.openTrades for a current profit.
 */
package com.example.mt5clone.ui.trade

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.mt5clone.network.ApiClient
import com.example.mt5clone.network.CategoryDto
import com.example.mt5clone.network.CloseTradeRequest
import com.example.mt5clone.network.ModifyTradeRequest
import com.example.mt5clone.network.OpenTradeRequest
import com.example.mt5clone.network.QuoteDto
import com.example.mt5clone.network.TradeDto
import com.example.mt5clone.network.TradeResponse
import com.example.mt5clone.ui.SheetScaffold
import com.example.mt5clone.ui.theme.Mt5Blue
import com.example.mt5clone.ui.theme.Mt5Red
import com.example.mt5clone.viewmodel.QuotesViewModel
import com.example.mt5clone.viewmodel.TradeViewModel
import kotlinx.coroutines.launch

/**
 * The live quote of a symbol, matched without regard to '/' or case, since the Charts and Trade
 * tabs name symbols as "EURUSD" and the quotes as "EUR/USD".
 */
private fun List<CategoryDto>.liveQuote(symbol: String): QuoteDto? =
    flatMap { it.symbols }.find { it.symbol.replace("/", "").equals(symbol.replace("/", ""), ignoreCase = true) }

/**
 * Sends one order request and reports its outcome: a success toasts the server's message and calls
 * onDone, a refusal or an error returns the text to show.
 */
@Composable
private fun rememberOrderSender(onDone: () -> Unit): (suspend () -> TradeResponse, (String) -> Unit) -> Unit {
    // The scope belongs to the calling composable and is cancelled when it leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The returned function takes the request as a suspend lambda plus a callback for the message
    // text. Each call launches a coroutine of its own.
    return { request, show ->
        scope.launch {
            try {
                val response = request()
                if (response.success) {
                    // A success with no server message toasts "Done", then onDone runs.
                    Toast.makeText(context, response.message ?: "Done", Toast.LENGTH_SHORT).show()
                    onDone()
                } else {
                    // A refusal with no message shows "Request refused".
                    show(response.message ?: "Request refused")
                }
            } catch (e: Exception) {
                // Any exception thrown by the request shows its message, or "Network error" when
                // it has none.
                show(e.message ?: "Network error")
            }
        }
    }
}

@Composable
private fun PriceField(label: String, value: String, onValueChange: (String) -> Unit) {
    // Values stay plain text and are parsed only when a request is built.
    OutlinedTextField(value, onValueChange, label = { Text(label) }, singleLine = true, modifier = Modifier.fillMaxWidth())
}

@Composable
fun NewOrderScreen(quote: QuoteDto, onBack: () -> Unit) {
    val quotesViewModel: QuotesViewModel = viewModel()
    val categories by quotesViewModel.quotes.collectAsState()
    // Live prices once the polled quotes hold the symbol; the quote handed in stands until then.
    val live = categories.liveQuote(quote.symbol) ?: quote
    // The volume field starts at "0.1". Both price fields start empty, and empty fields are sent
    // as null.
    var volume by remember { mutableStateOf("0.1") }
    var stopLoss by remember { mutableStateOf("") }
    var takeProfit by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    // onBack doubles as onDone, so a successful order closes the sheet.
    val send = rememberOrderSender(onBack)

    // Runs once each time the sheet enters composition.
    LaunchedEffect(Unit) { quotesViewModel.fetchQuotes() }

    // The request uses live.symbol, the polled quote's spelling once matched, not quote.symbol.
    // Parsing example: volume "abc" is sent as 0.0, and a blank stop loss is sent as null.
    fun order(type: String, price: Double) = send({
        ApiClient.apiService.openTrade(
            OpenTradeRequest(live.symbol, type, volume.toDoubleOrNull() ?: 0.0, price, stopLoss.toDoubleOrNull(), takeProfit.toDoubleOrNull())
        )
    }) { message = it }

    SheetScaffold("New Order", onBack) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(live.symbol, fontWeight = FontWeight.Bold, fontSize = 20.sp)
            PriceField("Volume", volume) { volume = it }
            PriceField("Stop Loss", stopLoss) { stopLoss = it }
            PriceField("Take Profit", takeProfit) { takeProfit = it }
            message?.let { Text(it, color = Color.Red) }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Sell uses the bid and buy uses the ask. Each button label shows the same price
                // it will send.
                Button(
                    onClick = { order("sell", live.bid) },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = Mt5Red)
                ) { Text("Sell %.5f".format(live.bid)) }
                Button(
                    onClick = { order("buy", live.ask) },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = Mt5Blue)
                ) { Text("Buy %.5f".format(live.ask)) }
            }
        }
    }
}

@Composable
fun ModifyOrderScreen(trade: TradeDto, onBack: () -> Unit, onDone: () -> Unit) {
    // Fields start from the trade's stop_loss and take_profit, or empty when those are null. A
    // field cleared or left unparsable is sent as null.
    var stopLoss by remember { mutableStateOf(trade.stop_loss?.toString() ?: "") }
    var takeProfit by remember { mutableStateOf(trade.take_profit?.toString() ?: "") }
    var message by remember { mutableStateOf<String?>(null) }
    // Success calls onDone, while the back arrow calls onBack, so the caller can tell the two
    // apart.
    val send = rememberOrderSender(onDone)

    SheetScaffold("Modify Order", onBack) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("${trade.symbol} ${trade.trade_option} ${trade.quantity}", fontWeight = FontWeight.Bold, fontSize = 20.sp)
            Text("Entry: %.5f".format(trade.entry_price), color = Color.Gray)
            PriceField("Stop Loss", stopLoss) { stopLoss = it }
            PriceField("Take Profit", takeProfit) { takeProfit = it }
            message?.let { Text(it, color = Color.Red) }
            Button(
                onClick = {
                    send({
                        ApiClient.apiService.modifyTrade(ModifyTradeRequest(trade.id, stopLoss.toDoubleOrNull(), takeProfit.toDoubleOrNull()))
                    }) { message = it }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Mt5Blue)
            ) { Text("Modify") }
        }
    }
}

@Composable
fun CloseOrderScreen(trade: TradeDto, onBack: () -> Unit, onDone: () -> Unit) {
    val quotesViewModel: QuotesViewModel = viewModel()
    val tradeViewModel: TradeViewModel = viewModel()
    val categories by quotesViewModel.quotes.collectAsState()
    val openTrades by tradeViewModel.openTrades.collectAsState()
    var message by remember { mutableStateOf<String?>(null) }
    val send = rememberOrderSender(onDone)

    // The Trade tab stops polling when it leaves the screen, so this screen polls while it shows.
    LaunchedEffect(Unit) { quotesViewModel.fetchQuotes() }
    // Polling starts when the sheet appears. The effect returns a TradePollingDisposable built on
    // the same view model, which is disposed when the sheet leaves.
    DisposableEffect(Unit) {
        tradeViewModel.startPolling()
        TradePollingDisposable(tradeViewModel)
    }

    // The profit comes from the polled open trade with the same id. If that trade is not in
    // openTrades, it falls back to the profit passed in, then to 0.0.
    val profit = openTrades.find { it.id == trade.id }?.profit ?: trade.profit ?: 0.0
    // A buy closes at the bid and a sell at the ask.
    val quote = categories.liveQuote(trade.symbol)
    // The lowercase compare treats "BUY" and "Buy" as a buy, and any other option uses the ask.
    // Example: a buy with bid 1.0845 and ask 1.0847 closes at 1.0845. With no matching quote, the
    // entry price is used.
    val exitPrice = quote?.let { if (trade.trade_option.lowercase() == "buy") it.bid else it.ask } ?: trade.entry_price

    SheetScaffold("Close Order", onBack) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("${trade.symbol} ${trade.trade_option} ${trade.quantity}", fontWeight = FontWeight.Bold, fontSize = 20.sp)
            Text("Entry: %.5f".format(trade.entry_price), color = Color.Gray)
            Text("Price: %.5f".format(exitPrice), color = Color.Gray)
            // Zero or a gain is shown in blue and a loss in red.
            Text("Profit: %.2f".format(profit), color = if (profit >= 0) Mt5Blue else Mt5Red, fontWeight = FontWeight.Bold)
            message?.let { Text(it, color = Color.Red) }
            // The request sends the exit price and profit shown at the moment of the tap.
            Button(
                onClick = {
                    send({ ApiClient.apiService.closeTrade(CloseTradeRequest(trade.id, exitPrice, profit)) }) { message = it }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Mt5Red)
            ) { Text("Close") }
        }
    }
}
