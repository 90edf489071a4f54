package com.example.mt5clone

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.ViewModelProvider
import com.example.mt5clone.network.CloseTradeRequest
import com.example.mt5clone.network.OpenTradeRequest
import com.example.mt5clone.viewmodel.HistoryViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** History tab: paging and the filter, sort and period sheets, against the stub. */
class HistoryTest : AppTest() {
    /** Signed in with 25 closed trades (profit i, EUR/USD for even i, GBP/USD for odd), on the History tab. */
    private fun open(): HistoryViewModel {
        signIn("trader8", "pass8")
        runBlocking {
            if (api.getHistory(1).pagination!!.total == 0) for (i in 1..25) {
                val symbol = if (i % 2 == 0) "EUR/USD" else "GBP/USD"
                val m = api.openTrade(OpenTradeRequest(symbol, "buy", 0.1, 1.0, null, null)).message!!
                api.closeTrade(CloseTradeRequest(m.substringAfter('#').substringBefore(' ').toInt(), 1.1, i.toDouble()))
            }
        }
        lateinit var vm: HistoryViewModel
        launch().onActivity { vm = ViewModelProvider(it)[HistoryViewModel::class.java] }
        click("History")
        return vm
    }

    // Totals and first page, then scrolling appends pages until the last
    @Test fun scrollingLoadsPagesUntilLast() {
        val vm = open()
        waitFor { vm.trades.value.size == 20 && shows("325.00") }
        listOf("Deposit:", "10000.00", "10325.00", "25.00").forEach { assertTrue(it, shows(it)) }
        val list = rule.onNode(hasScrollAction())
        list.performScrollToIndex(19)
        waitFor { vm.trades.value.size == 25 }
        list.performScrollToIndex(24)
        waitForText("1.00")
        assertTrue(runCatching { waitFor(1000) { vm.isLoading.value } }.isFailure)
        assertEquals(runBlocking { api.getHistory(1, 100).data!!.map { it.id } }, vm.trades.value.map { it.id })
    }

    // Filter, sort and period sheets reload the list from the stub
    @Test fun sheetsReloadWithFilters() {
        val vm = open()
        waitFor { vm.trades.value.size == 20 }
        clickIcon("Filter")
        click("EURUSD")
        waitFor { vm.trades.value.size == 12 && shows("156.00") }
        assertTrue(vm.trades.value.all { it.symbol == "EUR/USD" })
        assertFalse(shows("GBP/USD, buy"))
        clickIcon("List")
        click("Profit (Highest)")
        val byProfit = (24 downTo 2 step 2).map { it.toDouble() }
        waitFor { vm.trades.value.map { it.profit } == byProfit }
        clickIcon("Calendar")
        click("Today")
        waitFor { !vm.isLoading.value }
        assertEquals(byProfit, vm.trades.value.map { it.profit })
    }
}
