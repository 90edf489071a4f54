package com.example.mt5clone

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.example.mt5clone.data.AuthManager
import com.example.mt5clone.data.WatchlistManager
import com.example.mt5clone.network.ApiClient
import com.example.mt5clone.network.CloseTradeRequest
import com.example.mt5clone.network.OpenTradeRequest
import com.example.mt5clone.network.WatchlistRequest
import com.example.mt5clone.viewmodel.AuthViewModel
import com.example.mt5clone.viewmodel.AuthViewModel.AuthState
import com.example.mt5clone.viewmodel.ChartsViewModel
import com.example.mt5clone.viewmodel.HistoryViewModel
import com.example.mt5clone.viewmodel.QuotesViewModel
import com.example.mt5clone.viewmodel.TradeViewModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

private fun <T : ViewModel> ViewModelStore.vm(c: Class<T>) =
    ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplicationContext()))[c]

private fun until(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}

/** Rules of the view models and WatchlistManager, against the stub, account trader9. */
class ViewModelRulesTest : AppTest() {
    private val vms = ViewModelStore()
    @After fun clearVms() = vms.clear()

    // QuotesViewModel: watchlist order, missing symbols dropped, duplicate add, moves in/out of range, emptied list -> defaults.
    @Test fun quotesFollowWatchlist() {
        signIn("trader9", "pass9")
        runBlocking { api.updateWatchlist(WatchlistRequest(listOf("XAU/USD", "FOO/BAR", "EUR/USD"))) }
        val vm = vms.vm(QuotesViewModel::class.java).apply { startPolling() }
        val shown = { vm.watchlistQuotes.value.map { it.symbol } }
        until { shown() == listOf("XAU/USD", "EUR/USD") }
        vm.addSymbolToWatchlist("EUR/USD")
        vm.moveSymbolInWatchlist(0, 3)
        vm.moveSymbolInWatchlist(-1, 0)
        assertEquals(listOf("XAU/USD", "EUR/USD"), shown())
        vm.moveSymbolInWatchlist(2, 0)
        val moved = listOf("EUR/USD", "XAU/USD", "FOO/BAR")
        until { shown() == moved - "FOO/BAR" && runBlocking { api.getWatchlist() }.watchlist == moved }
        moved.forEach(vm::removeSymbolFromWatchlist)
        assertEquals(listOf("EUR/USD", "GBP/USD", "USD/JPY", "AUD/USD"), shown().take(4))
    }

    // HistoryViewModel: page 2 appended (again after a failure), no request past last_page, a filter reloads page 1, a failure sets error.
    @Test fun historyPagesFilterAndError() {
        signIn("trader9", "pass9")
        runBlocking {
            repeat(21) { api.openTrade(OpenTradeRequest(if (it == 0) "XAU/USD" else "EUR/USD", "buy", 0.01, 0.0, null, null)) }
            api.getTrades().open_positions.forEach { api.closeTrade(CloseTradeRequest(it.id, 1.0, 1.0)) }
        }
        val total = runBlocking { api.getHistory(1) }.pagination!!.total
        val vm = vms.vm(HistoryViewModel::class.java)
        until { vm.trades.value.size == 20 }
        val first = vm.trades.value
        // A failed page 2 is asked for again on the next scroll.
        val token = AuthManager.getToken()!!
        AuthManager.clearToken()
        vm.loadNextPage()
        until { vm.error.value == "HTTP 401 Unauthorized" }
        AuthManager.saveToken(token)
        vm.loadNextPage()
        until { vm.trades.value.size == total }
        assertEquals(first, vm.trades.value.take(20))
        vm.loadNextPage()
        assertFalse(vm.isLoading.value)
        vm.applySymbolFilter("XAU/USD")
        until { vm.trades.value.map { it.symbol } == listOf("XAU/USD") }
        AuthManager.clearToken()
        vm.loadFirstPage()
        until { vm.error.value == "HTTP 401 Unauthorized" }
    }

    // AuthViewModel: a refused login saves nothing, a login saves the sent token (restored by a new model), logout clears it.
    @Test fun loginSavesTokenAndLogoutClearsIt() {
        stub
        AuthManager.init(getApplicationContext())
        AuthManager.clearToken()
        val vm = vms.vm(AuthViewModel::class.java)
        vm.login("trader9", "wrong")
        until { vm.authState.value == AuthState.Error("HTTP 401 Unauthorized") }
        assertNull(AuthManager.getToken())
        vm.login("trader9", "pass9")
        until { vm.authState.value == AuthState.Authenticated }
        assertEquals("Ines Duarte", vm.userName.value)
        assertEquals(AuthState.Authenticated, AuthViewModel().authState.value)
        vm.logout()
        assertNull(AuthManager.getToken())
        assertEquals(AuthState.LoggedOut, vm.authState.value)
    }

    // WatchlistManager: defaults written once, an emptied list stays empty, add without duplicates, moves in/out of range.
    @Test fun watchlistManagerRules() {
        val ctx = getApplicationContext<Context>()
        val m = WatchlistManager(ctx)
        assertEquals(listOf("EURUSD", "GBPUSD", "USDJPY", "XAUUSD", "US30"), m.getWatchlist())
        m.getWatchlist().forEach(m::removeSymbol)
        assertEquals(emptyList<String>(), WatchlistManager(ctx).getWatchlist())
        listOf("A", "B", "A", "C").forEach(m::addSymbol)
        m.moveSymbol(0, 2)
        m.moveSymbol(0, 3)
        m.moveSymbol(-1, 0)
        assertEquals(listOf("B", "C", "A"), m.getWatchlist())
    }
}

/** Answers the stub never gives; own instrumentedPackages = own sandbox, so ApiClient loads here with this server's URL. */
@Config(instrumentedPackages = ["fakeserver"])
@RunWith(RobolectricTestRunner::class)
class FakeServerRulesTest {
    companion object {
        private val replies = ConcurrentHashMap<String, String>()
        private val paths = CopyOnWriteArrayList<String>()
        /** Set: the next request is answered half a second late. */
        private val lateNext = AtomicBoolean()
        @Volatile private var auth: String? = null

        init {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { ex ->
                val body = replies[ex.requestURI.path].orEmpty()
                val late = lateNext.getAndSet(false)
                paths += ex.requestURI.path
                auth = ex.requestHeaders.getFirst("Authorization")
                ex.sendResponseHeaders(200, 0)
                if (late) Thread.sleep(500)
                if (body.isEmpty()) error("empty reply: connection cut after the headers")
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
            server.executor = Executors.newCachedThreadPool()
            server.start()
            val old = System.setProperty("mt5.api.url", "http://127.0.0.1:${server.address.port}/")
            ApiClient.apiService
            if (old == null) System.clearProperty("mt5.api.url") else System.setProperty("mt5.api.url", old)
        }
    }

    private val vms = ViewModelStore()
    @After fun clearVms() = vms.clear()

    private fun t(symbol: String, side: String, entry: Int) =
        """{"id":1,"symbol":"$symbol","trade_option":"$side","quantity":1,"entry_price":$entry,"is_open":"1","profit":7}"""

    private fun quotes(ok: Boolean) = """{"success":$ok,"data":[{"category":"c","symbols":[""" +
        listOf("EUR/USD", "XAU/USD", "XAG/USD", "BTC/USD", "US30").joinToString { """{"symbol":"$it","bid":2,"ask":3}""" } + "]}]}"

    private fun trades(ok: Boolean, balance: Int) = """{"success":$ok,"balance":$balance,"open_positions":[""" +
        listOf(t("EUR/USD", "buy", 1), t("xau/usd", "sell", 4), t("XAG/USD", "buy", 1), t("BTC/USD", "sell", 4),
            t("US30", "buy", 1), t("FOO", "sell", 4)).joinToString() + "]}"

    /** Waits out a late answer, then lets the main looper take what has come. */
    private fun afterLateAnswer() {
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun twoPolls() = paths.count { it == "/api/trades" }.let { n -> until { paths.count { it == "/api/trades" } >= n + 2 } }

    // TradeViewModel: floating profit per contract size (buy at ask, sell at bid), server profit without quote, unsuccessful answers ignored, a restart.
    @Test fun tradeProfitFromQuotes() {
        replies["/api/trades"] = trades(true, 1000)
        replies["/api/quotes"] = quotes(true)
        val vm = vms.vm(TradeViewModel::class.java).apply { startPolling() }
        until { vm.openTrades.value.isNotEmpty() }
        assertEquals(listOf(200000.0, 200.0, 10000.0, 2.0, 2.0, 7.0), vm.openTrades.value.map { it.profit })
        replies["/api/trades"] = trades(false, 5)
        twoPolls()
        replies["/api/trades"] = trades(true, 5)
        replies["/api/quotes"] = quotes(false)
        twoPolls()
        assertEquals(1000.0, vm.balance.value, 0.0)
        assertEquals(211211.0, vm.equity.value, 0.0)
        // Stopped and started again within the delay, one loop polls: three polls take two delays.
        val n = paths.count { it == "/api/trades" }
        vm.stopPolling()
        vm.startPolling()
        val start = SystemClock.uptimeMillis()
        until { paths.count { it == "/api/trades" } >= n + 3 }
        assertTrue(SystemClock.uptimeMillis() - start >= 2000)
    }

    // HistoryViewModel: no pagination ends paging; a late page of the old filter is dropped; an unsuccessful answer and a failure without message set error.
    @Test fun historyWithoutPaginationAndErrors() {
        replies["/api/history"] = """{"success":true,"data":[${t("EUR/USD", "buy", 1)}]}"""
        val vm = vms.vm(HistoryViewModel::class.java)
        until { vm.trades.value.size == 1 }
        vm.loadNextPage()
        assertFalse(vm.isLoading.value)
        // A filter set while page 2 is under way: page 2's late answer is dropped.
        replies["/api/history"] = """{"success":true,"data":[${t("EUR/USD", "buy", 1)}],"pagination":{"last_page":2}}"""
        vm.loadFirstPage()
        until { !vm.isLoading.value }
        replies["/api/history"] = """{"success":true,"data":[${t("XAU/USD", "buy", 1)}],"pagination":{"last_page":2}}"""
        lateNext.set(true)
        vm.loadNextPage()
        until { !lateNext.get() }
        replies["/api/history"] = """{"success":true,"data":[${t("BTC/USD", "sell", 4)}]}"""
        vm.applySymbolFilter("BTC/USD")
        afterLateAnswer()
        assertEquals(listOf("BTC/USD"), vm.trades.value.map { it.symbol })
        replies["/api/history"] = """{"success":false}"""
        vm.loadFirstPage()
        until { vm.error.value == "Failed to load history" }
        replies["/api/history"] = ""
        vm.loadFirstPage()
        until { vm.error.value == "Network error" }
    }

    // ChartsViewModel: a late answer for an earlier symbol leaves the current symbol's bars.
    @Test fun chartKeepsCurrentSymbolsBars() {
        replies["/api/chart/XAUUSD"] = """{"success":true,"data":[{"time":1,"open":2,"high":3,"low":1,"close":2}]}"""
        replies["/api/chart/GBPUSD"] = """{"success":true,"data":[{"time":2,"open":2,"high":3,"low":1,"close":2}]}"""
        val vm = vms.vm(ChartsViewModel::class.java)
        lateNext.set(true)
        vm.setSymbol("XAUUSD")
        until { !lateNext.get() }
        vm.setSymbol("GBPUSD")
        afterLateAnswer()
        assertEquals(listOf(2L), vm.chartData.value.map { it.time })
    }

    // AuthViewModel: no token sent -> none saved and the username names the user; a failure without message -> fallback text.
    @Test fun loginWithoutTokenAndFailureWithoutMessage() {
        AuthManager.init(getApplicationContext())
        AuthManager.clearToken()
        replies["/api/login"] = """{"user":{"username":"u9"}}"""
        val vm = vms.vm(AuthViewModel::class.java)
        vm.login("u9", "p")
        until { vm.authState.value == AuthState.Authenticated }
        assertNull(AuthManager.getToken())
        assertEquals("u9", vm.userName.value)
        replies["/api/login"] = ""
        vm.login("u9", "p")
        until { vm.authState.value == AuthState.Error("Invalid credentials or network error") }
    }

    // ApiClient: the Authorization header is sent only with a non-empty token.
    @Test fun authorizationOnlyWithToken() {
        AuthManager.init(getApplicationContext())
        replies["/api/quotes"] = quotes(true)
        for ((token, header) in listOf(null to null, "" to null, "t9" to "Bearer t9")) {
            if (token == null) AuthManager.clearToken() else AuthManager.saveToken(token)
            runBlocking { ApiClient.apiService.getQuotes() }
            assertEquals(header, auth)
        }
    }
}
