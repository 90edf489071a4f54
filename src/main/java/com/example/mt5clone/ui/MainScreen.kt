/*
 * Builds the app's main shell: a login overlay, a full-screen sheet router, a navigation drawer,
 * and a five-tab scaffold whose top-bar actions and body both switch on the selected tab index.
 * All navigation lives in remembered local state. showLogin and sheet are checked first, in that
 * order, and either one replaces the drawer and scaffold until a callback clears it.
 * AuthViewModel's authState gates the Trade, History and Messages tab bodies and the new-order
 * actions, and signed-out routes fall back to UnauthenticatedContent or to the login screen.
 * TradeViewModel supplies the balance shown in the drawer header.
 */
package com.example.mt5clone.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.mt5clone.R
import com.example.mt5clone.network.QuoteDto
import com.example.mt5clone.network.TradeDto
import com.example.mt5clone.ui.auth.LoginScreen
import com.example.mt5clone.ui.charts.ChartsScreen
import com.example.mt5clone.ui.history.HistoryScreen
import com.example.mt5clone.ui.quotes.QuotesScreen
import com.example.mt5clone.ui.settings.SettingsScreen
import com.example.mt5clone.ui.theme.Mt5Background
import com.example.mt5clone.ui.theme.Mt5Blue
import com.example.mt5clone.ui.trade.CloseOrderScreen
import com.example.mt5clone.ui.trade.ModifyOrderScreen
import com.example.mt5clone.ui.trade.NewOrderScreen
import com.example.mt5clone.ui.trade.TradeScreen
import com.example.mt5clone.viewmodel.AuthViewModel
import com.example.mt5clone.viewmodel.HistoryViewModel
import com.example.mt5clone.viewmodel.TradeViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(authViewModel: AuthViewModel, tradeViewModel: TradeViewModel = viewModel()) {
    // Index into tabs and tabIcons, from 0 for Quotes to 4 for Messages. The drawer's Trade item
    // and the login callback write fixed indices into it, so reordering the tabs also means
    // updating those numbers and the when branches in the top bar and the body.
    var selectedTab by remember { mutableIntStateOf(0) }
    // tabs and tabIcons are read by the same index in the bottom bar, so both lists must keep the
    // same length and order; tabs also supplies the top bar title through tabs[selectedTab].
    val tabs = listOf("Quotes", "Charts", "Trade", "History", "Messages")
    val tabIcons = listOf(
        R.drawable.ic_quotes,
        R.drawable.ic_chart,
        R.drawable.ic_trade,
        R.drawable.ic_history,
        R.drawable.ic_messages
    )
    
    // Held here, above the drawer, so it keeps its value while a sheet or the login screen has
    // taken the drawer out of composition; it starts closed when MainScreen is first composed.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Opening and closing the drawer are suspend calls, so click handlers launch them in this
    // scope, which is tied to MainScreen's composition.
    val scope = rememberCoroutineScope()

    // Collected as state, so each auth change recomposes the screen and re-runs every
    // Authenticated check below, in the drawer, the top bar and the tab bodies.
    val authState by authViewModel.authState.collectAsState()
    val userName by authViewModel.userName.collectAsState()
    // The drawer header shows TradeViewModel's balance, so a sign-in starts its polling and a
    // logout stops it. Leaving the Trade tab stops it too, and the last balance stays shown.
    LaunchedEffect(authState) {
        if (authState is AuthViewModel.AuthState.Authenticated) tradeViewModel.fetchTrades()
        else tradeViewModel.stopPolling()
    }
    // showLogin and sheet choose full-screen overlays. selectedQuote and selectedTrade carry the
    // item for the New, Modify and Close Order sheets. selectedSymbol carries a symbol from Quotes
    // to Charts and into orders opened from Charts or the Trade tab; it starts at EURUSD, so
    // Charts has a symbol before any quote is tapped.
    var showLogin by remember { mutableStateOf(false) }
    var sheet by remember { mutableStateOf<String?>(null) }
    var selectedQuote by remember { mutableStateOf<QuoteDto?>(null) }
    var selectedSymbol by remember { mutableStateOf("EURUSD") }
    var selectedTrade by remember { mutableStateOf<TradeDto?>(null) }

    // Checked before sheet, so a login request wins over any open sheet; the early return leaves
    // the drawer and scaffold out of composition while the login screen shows.
    if (showLogin) {
        // After a successful login the user lands on Quotes with the drawer closed. Dismissing
        // keeps the current tab and leaves the drawer in whatever state it had, so a login started
        // from the drawer returns to the open drawer.
        LoginScreen(
            viewModel = authViewModel,
            onLoginClick = { 
                showLogin = false
                selectedTab = 0
                scope.launch { drawerState.close() }
            },
            onDismiss = { showLogin = false }
        )
        return
    }

    // An open sheet replaces the whole screen, even when it has nothing to show
    if (sheet != null) {
        // Keys are plain strings. Drawer items set sheet to their own label, so each label other
        // than Trade and Logout must match a branch here exactly, as must the strings set by the
        // top bar and the tab callbacks. Every branch closes by setting sheet back to null.
        when (sheet) {
            "Mailbox"      -> MailboxScreen { sheet = null }
            "Edit Quotes"  -> EditQuotesScreen({ sheet = null })
            "Economic calendar" -> EconomicCalendarScreen { sheet = null }
            "Add Symbol"   -> AddSymbolScreen({ sheet = null })
            "Modify Order" -> selectedTrade?.let { t -> ModifyOrderScreen(t, { sheet = null }, { sheet = null }) }
            "New Order"    -> selectedQuote?.let { q -> NewOrderScreen(q) { sheet = null } }
            "News"         -> NewsScreen { sheet = null }
            "About"        -> AboutScreen { sheet = null }
            "Journal"      -> JournalScreen { sheet = null }
            "Close Order"  -> selectedTrade?.let { t -> CloseOrderScreen(t, { sheet = null }, { sheet = null }) }
            "Traders Community" -> TradersCommunityScreen { sheet = null }
            "Settings"     -> SettingsScreen { sheet = null }
        }
        // Returning here leaves the drawer and scaffold out of composition; drawerState and
        // selectedTab are held above, so clearing sheet brings back the same tab.
        return
    }

    // The drawer is opened by the menu button in the top bar and holds a header built from
    // authState, followed by the menu list.
    ModalNavigationDrawer(
        drawerContent = {
            ModalDrawerSheet(
                modifier = Modifier.width(300.dp),
                drawerContainerColor = Color.White
            ) {
                // Drawer Header (MT5 Options Menu)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Icon(
                        Icons.Default.AccountCircle,
                        contentDescription = "Profile",
                        modifier = Modifier.size(40.dp),
                        tint = Mt5Blue
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Signed in, the header shows the user name and balance; signed out, it
                        // shows a prompt and a Login button that raises the login overlay.
                        if (authState is AuthViewModel.AuthState.Authenticated) {
                            // userName can be null even while authenticated; User is shown in that
                            // case.
                            Text(
                                text = userName ?: "User",
                                color = Color.Black,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // Collected only in the signed-in branch. String.format uses the
                            // default locale and two decimals, so 1234.5 shows as 1234.50, with a
                            // comma separator in locales that use one.
                            val balance by tradeViewModel.balance.collectAsState()
                            Text(
                                text = "Balance: ${String.format("%.2f", balance)}",
                                color = Color.Gray,
                                fontSize = 12.sp
                            )
                        } else {
                            Text(
                                text = "Login to existing account\nor open demo account",
                                color = Color.Black,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = 20.sp
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            // Sets only showLogin; the drawer stays open underneath and is closed
                            // by the login callback only after a successful sign-in.
                            Button(
                                onClick = { showLogin = true },
                                modifier = Modifier.height(36.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Mt5Blue),
                                shape = MaterialTheme.shapes.extraSmall,
                                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)
                            ) {
                                Text("Login", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
                
                HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray)
                
                // Drawer Items
                val menuItems = listOf(
                    Pair(Icons.Default.Timeline, "Trade"),
                    Pair(Icons.AutoMirrored.Filled.Article, "News"),
                    Pair(Icons.Default.MailOutline, "Mailbox"),
                    Pair(Icons.AutoMirrored.Filled.MenuBook, "Journal"),
                    Pair(Icons.Default.Settings, "Settings"),
                    Pair(Icons.Default.Event, "Economic calendar"),
                    Pair(Icons.Default.Group, "Traders Community"),
                    Pair(Icons.Default.Info, "About"),
                    Pair(Icons.AutoMirrored.Filled.ExitToApp, "Logout")
                )

                // Every item is drawn unselected on a transparent container, so none is ever
                // highlighted.
                for ((icon, label) in menuItems) {
                    NavigationDrawerItem(
                        icon = { 
                            Icon(
                                icon, 
                                contentDescription = null, 
                                tint = if (label == "Logout") Color.Red else Color.DarkGray
                            ) 
                        },
                        label = { 
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    label, 
                                    color = if (label == "Logout") Color.Red else Color.Black,
                                    fontWeight = FontWeight.Bold
                                )
                                // Only the Economic calendar entry gets the small Ads tag beside
                                // its label.
                                if (label == "Economic calendar") {
                                    Spacer(Modifier.width(8.dp))
                                    Text(
                                        text = "Ads",
                                        color = Mt5Blue,
                                        fontSize = 10.sp,
                                        modifier = Modifier
                                            .background(Color(0xFFE3F2FD), MaterialTheme.shapes.extraSmall)
                                            .padding(horizontal = 4.dp, vertical = 2.dp)
                                    )
                                }
                            }
                        },
                        selected = false,
                        onClick = {
                            scope.launch { drawerState.close() }
                            if (label == "Logout") {
                                // The drawer close is launched first and runs on its own. Logout
                                // only calls the view model; the screen reacts through authState,
                                // which turns tabs 2 to 4 into UnauthenticatedContent and, through
                                // the LaunchedEffect above, stops polling. selectedTab is left
                                // unchanged.
                                authViewModel.logout()
                            } else if (label == "Trade") {
                                // Index 2 must stay in step with the position of Trade in tabs.
                                selectedTab = 2 // Navigate to Trade tab
                            } else {
                                // Any other label becomes the sheet key, so the overlay replaces
                                // the shell on the next recomposition while the drawer closes
                                // underneath.
                                sheet = label
                            }
                        },
                        modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
                        colors = NavigationDrawerItemDefaults.colors(
                            unselectedContainerColor = Color.Transparent
                        )
                    )
                }
            }
        },
        drawerState = drawerState
    ) {
        // Scaffold measures the top and bottom bars and passes their space as padding, which the
        // body Box applies so tab content is not drawn beneath them.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(tabs[selectedTab], color = Color.White, fontSize = 20.sp) },
                    navigationIcon = {
                        IconButton(onClick = {
                            scope.launch { drawerState.open() }
                        }) {
                            ComposableSingletonsMainScreenKt.menuIcon()
                        }
                    },
                    actions = {
                        when (selectedTab) {
                            // The actions change with the tab. The Quotes actions open the Edit
                            // Quotes and Add Symbol sheets without any sign-in check.
                            0 -> { // Quotes
                                IconButton(onClick = { sheet = "Edit Quotes" }) { 
                                    Icon(painterResource(R.drawable.ic_edit_quotes), "Edit Quotes", modifier = Modifier.size(24.dp)) 
                                }
                                IconButton(onClick = { sheet = "Add Symbol" }) { 
                                    Icon(painterResource(R.drawable.ic_add), "Add Symbol", modifier = Modifier.size(24.dp)) 
                                }
                            }
                            1 -> { // Charts
                                IconButton(onClick = { }) { 
                                    Icon(painterResource(R.drawable.ic_list), "List", modifier = Modifier.size(24.dp)) 
                                }
                                IconButton(onClick = { }) { 
                                    Icon(painterResource(R.drawable.ic_auto_awesome), "Auto Awesome", modifier = Modifier.size(24.dp)) 
                                }
                                IconButton(onClick = { }) { 
                                    Icon(Icons.Default.Timeline, "Timeline", modifier = Modifier.size(24.dp)) 
                                }
                                IconButton(onClick = { }) { 
                                    Icon(painterResource(R.drawable.ic_add), "Add", modifier = Modifier.size(24.dp)) 
                                }
                                IconButton(onClick = { }) { 
                                    Icon(painterResource(R.drawable.ic_setting), "Settings", modifier = Modifier.size(24.dp)) 
                                }
                            }
                            // The add button here is the only top-bar action that checks authState
                            // before acting.
                            2 -> { // Trade
                                IconButton(onClick = { }) { 
                                    Icon(painterResource(R.drawable.ic_list), "List", modifier = Modifier.size(24.dp)) 
                                }
                                // Builds a quote with zero bid and ask from selectedSymbol,
                                // because the Trade tab has no quote of its own to pass to New
                                // Order. Signed out, it asks for login as the other tabs do.
                                IconButton(onClick = { 
                                    if (authState is AuthViewModel.AuthState.Authenticated) {
                                        selectedQuote = QuoteDto(selectedSymbol, 0.0, 0.0, "0", "")
                                        sheet = "New Order" 
                                    } else {
                                        showLogin = true
                                    }
                                }) { 
                                    Icon(painterResource(R.drawable.ic_add), "Add", modifier = Modifier.size(24.dp)) 
                                }
                            }
                            3 -> { // History
                                // viewModel() with no key returns the HistoryViewModel held by the
                                // nearest ViewModelStoreOwner, so any other viewModel() call for
                                // that type under the same owner sees the flags these buttons set.
                                // The buttons only set a sheet flag to true and leave closing it
                                // to whoever reads the flag.
                                val historyViewModel: HistoryViewModel = viewModel()
                                IconButton(onClick = { historyViewModel.showSymbolSheet.value = true }) { 
                                    Icon(painterResource(R.drawable.ic_filter), "Filter", modifier = Modifier.size(24.dp)) 
                                }
                                IconButton(onClick = { historyViewModel.showSortSheet.value = true }) { 
                                    Icon(painterResource(R.drawable.ic_list), "List", modifier = Modifier.size(24.dp)) 
                                }
                                IconButton(onClick = { historyViewModel.showDateSheet.value = true }) { 
                                    Icon(painterResource(R.drawable.ic_calendar), "Calendar", modifier = Modifier.size(24.dp)) 
                                }
                            }
                            4 -> { // Messages
                                TextButton(onClick = { }) { 
                                    Text("ReLogic", fontSize = 14.sp, fontWeight = FontWeight.Medium, color = Color.White) 
                                }
                                IconButton(onClick = { }) { 
                                    Icon(painterResource(R.drawable.ic_question), "Question", modifier = Modifier.size(24.dp)) 
                                }
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Mt5Blue
                    )
                )
            },
            bottomBar = {
                NavigationBar(containerColor = Color.White) {
                    // Tapping a tab only changes selectedTab. The selected item is tinted Mt5Blue
                    // with no indicator pill, and the others are grey.
                    tabs.forEachIndexed { index, title ->
                        NavigationBarItem(
                            selected = selectedTab == index,
                            onClick = { selectedTab = index },
                            icon = { 
                                Icon(
                                    painter = painterResource(tabIcons[index]), 
                                    contentDescription = title, 
                                    modifier = Modifier.size(24.dp)
                                )
                            },
                            label = { Text(title, fontSize = 10.sp) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = Mt5Blue,
                                selectedTextColor = Mt5Blue,
                                indicatorColor = Color.Transparent,
                                unselectedIconColor = Color.Gray,
                                unselectedTextColor = Color.Gray
                            )
                        )
                    }
                }
            }
        ) { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
                // Quotes and Charts render whether or not the user is signed in and only check
                // authState when an order is requested; tabs 2 to 4 show their content only when
                // Authenticated.
                when (selectedTab) {
                    // When signed out, a new-order request opens login and keeps the current tab.
                    // A chart tap stores the quote's symbol and switches to Charts, which then
                    // shows that symbol.
                    0 -> QuotesScreen(
                        onNewOrderClick = { quote ->
                            if (authState is AuthViewModel.AuthState.Authenticated) {
                                selectedQuote = quote
                                sheet = "New Order"
                            } else {
                                showLogin = true
                            }
                        },
                        onChartClick = { quote ->
                            selectedSymbol = quote.symbol
                            selectedTab = 1 // Navigate to Charts tab
                        }
                    )
                    // Charts reads selectedSymbol; its trade action builds a quote with zero bid
                    // and ask for that symbol, in the same way as the Trade tab's add button.
                    1 -> ChartsScreen(
                        symbol = selectedSymbol,
                        onTradeClick = {
                            if (authState is AuthViewModel.AuthState.Authenticated) {
                                // Placeholder quote for the new order screen
                                selectedQuote = QuoteDto(symbol = selectedSymbol, bid = 0.0, ask = 0.0, spread = "0", time = "")
                                sheet = "New Order"
                            } else {
                                showLogin = true
                            }
                        }
                    )
                    2 -> {
                        if (authState is AuthViewModel.AuthState.Authenticated) {
                            // Each callback stores the trade before setting sheet, so the sheet
                            // router finds it on the next recomposition.
                            TradeScreen(
                                onModifyClick = { trade ->
                                    selectedTrade = trade
                                    sheet = "Modify Order"
                                },
                                onCloseClick = { trade ->
                                    selectedTrade = trade
                                    sheet = "Close Order"
                                }
                            )
                        } else {
                            // selectedTab is 2 here, and 3 and 4 in the branches below, so
                            // UnauthenticatedContent picks the matching empty-state icon.
                            UnauthenticatedContent(selectedTab) { showLogin = true }
                        }
                    }
                    3 -> {
                        if (authState is AuthViewModel.AuthState.Authenticated) {
                            HistoryScreen()
                        } else {
                            UnauthenticatedContent(selectedTab) { showLogin = true }
                        }
                    }
                    4 -> {
                        if (authState is AuthViewModel.AuthState.Authenticated) {
                            MessagesScreen()
                        } else {
                            UnauthenticatedContent(selectedTab) { showLogin = true }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Empty state for a signed-out tab: a grey icon chosen by tabIndex, plus, for index 4 only, a No
 * messages line and a bottom bar of ReLogic and Sign in buttons. Sign in calls onSignInClick.
 * MainScreen passes only indices 2 to 4, but 0 and 1 also map to icons.
 */
@Composable
fun UnauthenticatedContent(tabIndex: Int, onSignInClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // Empty State Content
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(y = (-40).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Indices follow the tab order in MainScreen, and any index outside 0 to 4 falls back
            // to the no-message icon. The column around it is centred in the box and then shifted
            // 40dp up.
            val resId = when(tabIndex) {
                0 -> R.drawable.ic_quotes
                1 -> R.drawable.ic_chart
                2 -> R.drawable.ic_background_trade
                3 -> R.drawable.ic_background_history
                4 -> R.drawable.ic_no_message
                else -> R.drawable.ic_no_message
            }
            
            Icon(
                painter = painterResource(id = resId),
                contentDescription = "Empty State",
                modifier = Modifier.size(120.dp),
                tint = Color.LightGray
            )
            
            // The No messages text and the bottom buttons both depend on this same index check, so
            // they appear together only on the Messages tab.
            if (tabIndex == 4) {
                Spacer(modifier = Modifier.height(16.dp))
                Text("No messages", color = Color.Gray, fontSize = 16.sp)
            }
        }

        // Bottom Pinned Buttons for Messages tab
        if (tabIndex == 4) {
            // Pinned to the bottom of the full-size Box. The background comes before the padding,
            // so it also fills the 8dp edge. The weights split the remaining width 3 to 1: in a
            // 360dp wide Box, 360 minus 16 of padding minus 8 of spacing leaves 336dp, which gives
            // 252dp for ReLogic and 84dp for Sign in.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Mt5Background)
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // ReLogic Button (Large)
                Button(
                    onClick = { },
                    modifier = Modifier
                        .weight(3f)
                        .height(48.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFCA28)),
                    shape = MaterialTheme.shapes.extraSmall,
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text("ReLogic", fontSize = 16.sp, fontWeight = FontWeight.Normal, color = Color.Black)
                }
                // Sign In Button
                Button(
                    onClick = onSignInClick,
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                    shape = MaterialTheme.shapes.extraSmall,
                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text("Sign in", fontSize = 16.sp, color = Color.Black)
                }
            }
        }
    }
}
