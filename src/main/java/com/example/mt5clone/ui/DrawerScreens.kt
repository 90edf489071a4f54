/*
 * Full-screen sheets opened from the drawer and the Quotes top bar, all but MessagesScreen built
 * on SheetScaffold. Edit Quotes and Add Symbol take a QuotesViewModel, by default the one
 * viewModel() returns for the current owner. They collect its watchlistQuotes and quotes flows and
 * send moves, removals and additions back through its methods, so the lists redraw when the view
 * model publishes new values. The sheets with nothing to list all go through EmptySheet, which
 * differs only in title and message.
 */
package com.example.mt5clone.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.mt5clone.R
import com.example.mt5clone.network.QuoteDto
import com.example.mt5clone.ui.theme.Mt5Blue
import com.example.mt5clone.viewmodel.QuotesViewModel

/**
 * Full-screen sheets opened from the drawer and the Quotes top bar, each under a blue top bar with
 * a back arrow.
 */
@Composable
fun SheetScaffold(title: String, onBack: () -> Unit, content: @Composable BoxScope.() -> Unit) {
    // The Scaffold's inner padding goes on the Box so content starts below the top bar. Content
    // runs in BoxScope, which lets callers align it; EmptySheet uses this to centre its text.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title, color = Color.White, fontSize = 20.sp) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // "Back" is the content description, which accessibility and lookups by
                        // description, such as AppTest's clickIcon, match on.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Mt5Blue)
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) { content() }
    }
}

/**
 * Each row passes its own index and a neighbour to moveSymbolInWatchlist, even at the ends: the
 * first row's up button sends 0 → -1 and the last row's down button sends size-1 → size. Whether
 * those moves do anything is up to the view model.
 */
@Composable
fun EditQuotesScreen(onBack: () -> Unit, viewModel: QuotesViewModel = viewModel()) {
    // The list recomposes each time watchlistQuotes emits, so a move or removal shows only once
    // the view model publishes the changed list.
    val quotes by viewModel.watchlistQuotes.collectAsState()
    val context = LocalContext.current
    SheetScaffold("Edit Quotes", onBack) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // EditQuotesItemKey is given the quotes and a lambda that reads a QuoteDto's symbol.
            // Its result is cast to the (Int) -> Any that items expects, hence the suppression.
            @Suppress("UNCHECKED_CAST")
            items(
                count = quotes.size,
                key = EditQuotesItemKey({ (it as QuoteDto).symbol }, quotes) as (Int) -> Any,
                contentType = EditQuotesItemContentType(EditQuotesNullKey, quotes)
            ) { index ->
                val quote = quotes[index]
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the symbol all the width left over after the three icon
                    // buttons.
                    Text(quote.symbol, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                    // Example: the third row (index 2) asks to move from 2 to 1.
                    IconButton(onClick = { viewModel.moveSymbolInWatchlist(index, index - 1) }) {
                        Icon(Icons.Default.KeyboardArrowUp, "Move up")
                    }
                    IconButton(onClick = { viewModel.moveSymbolInWatchlist(index, index + 1) }) {
                        Icon(Icons.Default.KeyboardArrowDown, "Move down")
                    }
                    // remember(quote) keeps one RemoveQuoteAction per quote and builds a new one
                    // only when this row's quote changes.
                    IconButton(onClick = remember(quote) { RemoveQuoteAction(viewModel, quote, context) }) {
                        Icon(Icons.Default.Delete, "Remove", tint = Color.Red)
                    }
                }
                HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray)
            }
        }
    }
}

/**
 * The list has one entry per category in viewModel.quotes. expandedCategory holds the name of the
 * single open category, or null when none is open; AddSymbolScreenToggleAction writes it.
 */
@Composable
fun AddSymbolScreen(onBack: () -> Unit, viewModel: QuotesViewModel = viewModel()) {
    val categories by viewModel.quotes.collectAsState()
    // remember, not rememberSaveable, so the open category is lost when the screen is recreated or
    // leaves composition.
    val expandedCategory = remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    SheetScaffold("Add Symbol", onBack) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // A single AddSymbolScreenItem is built each time the list content runs, and it is
            // invoked for every index.
            val item = AddSymbolScreenItem(categories, expandedCategory, viewModel, context)
            items(categories.size) { index -> item.invoke(this, index, currentComposer, 0) }
        }
    }
}

/**
 * One symbol of an expanded category; a tap adds it to the watchlist.
 */
@Composable
fun QuoteColumn(quote: QuoteDto, viewModel: QuotesViewModel, context: Context) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The toast follows the call at once and does not wait for any result from the
                // view model.
                viewModel.addSymbolToWatchlist(quote.symbol)
                Toast.makeText(context, "${quote.symbol} added", Toast.LENGTH_SHORT).show()
            }
            .padding(horizontal = 24.dp, vertical = 12.dp)
    ) {
        Text(quote.symbol, fontWeight = FontWeight.Bold)
        // Five decimals each: a bid of 1.0845 and an ask of 1.0847 show as "1.08450 / 1.08470".
        // String.format uses the default locale, so the decimal separator follows the device.
        Text("%.5f / %.5f".format(quote.bid, quote.ask), color = Color.Gray, fontSize = 12.sp)
    }
}

/**
 * The events are fixed pairs of weekday and title, rebuilt on each recomposition.
 */
@Composable
fun EconomicCalendarScreen(onBack: () -> Unit) {
    // The app has no calendar feed, so the week's regular releases are listed.
    val events = listOf(
        "Mon" to "Manufacturing PMI",
        "Tue" to "Consumer Price Index",
        "Wed" to "Central bank rate decision",
        "Thu" to "Initial jobless claims",
        "Fri" to "Non-farm payrolls"
    )
    SheetScaffold("Economic calendar", onBack) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            val content = EconomicCalendarItemContent(events)
            // EconomicCalendarItemKey is given the events and a lambda that picks a pair's title;
            // the cast and suppression mirror EditQuotesScreen.
            @Suppress("UNCHECKED_CAST")
            items(
                count = events.size,
                key = EconomicCalendarItemKey({ (it as Pair<*, *>).second!! }, events) as (Int) -> Any,
                contentType = EconomicCalendarItemContentType(EconomicCalendarNullKey, events)
            ) { index -> content.invoke(this, index, currentComposer, 0) }
        }
    }
}

/**
 * A drawer sheet with nothing to list yet: its title and one line saying so.
 */
@Composable
private fun EmptySheet(title: String, text: String, onBack: () -> Unit) {
    SheetScaffold(title, onBack) {
        // align comes from SheetScaffold's BoxScope and centres the line both ways.
        Text(text, modifier = Modifier.align(Alignment.Center), color = Color.Gray, fontSize = 16.sp)
    }
}

@Composable
fun MailboxScreen(onBack: () -> Unit) = EmptySheet("Mailbox", "No mail", onBack)

@Composable
fun NewsScreen(onBack: () -> Unit) = EmptySheet("News", "No news", onBack)

@Composable
fun JournalScreen(onBack: () -> Unit) = EmptySheet("Journal", "No journal entries", onBack)

@Composable
fun TradersCommunityScreen(onBack: () -> Unit) = EmptySheet("Traders Community", "No posts", onBack)

/**
 * The only line shown is the app_name string resource.
 */
@Composable
fun AboutScreen(onBack: () -> Unit) = EmptySheet("About", stringResource(R.string.app_name), onBack)

/**
 * MessagesScreen has no SheetScaffold and no back arrow; it fills whatever space its caller gives
 * it.
 */
@Composable
fun MessagesScreen() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription makes the icon decorative, so accessibility reads only "No
        // messages".
        Icon(
            painter = painterResource(R.drawable.ic_no_message),
            contentDescription = null,
            modifier = Modifier.size(120.dp),
            tint = Color.LightGray
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text("No messages", color = Color.Gray, fontSize = 16.sp)
    }
}
