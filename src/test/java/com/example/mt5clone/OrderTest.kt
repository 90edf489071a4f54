/*
 * Opens, modifies and closes trades through the Quotes and Trade tabs, then compares the screen
 * with what the stub reports through api. Many checks read a value by its position after a label
 * in screenTexts, so they depend on the order in which rows lay out their texts. Each test signs
 * in as its own trader, so open positions and balances do not carry over between tests.
 */
package com.example.mt5clone

import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import kotlin.math.abs

/** The order screens (New, Modify, Close Order) through the Quotes and Trade tabs, against the stub. */
@Config(qualifiers = "h800dp")
class OrderTest : AppTest() {
    /**
     * For example, a trade row reads "buy 0.1", then its price line, then its profit, so n = 2
     * gives the profit.
     */
    private fun after(label: String, n: Int = 1) = screenTexts().let { it[it.indexOf(label) + n] }
    /**
     * Fields are found by their label text, and the first match is taken.
     */
    private fun type(field: String, text: String) = rule.onAllNodesWithText(field).onFirst().performTextReplacement(text)
    private fun tapStarting(prefix: String) {
        waitForText(prefix, substring = true)
        // The Buy and Sell buttons carry a live price after the word, so they are matched by
        // prefix only.
        rule.onAllNodesWithText(prefix, substring = true).onFirst().performClick()
    }
    private fun trades() = runBlocking { api.getTrades() }
    private fun order(symbol: String, button: String) {
        click(symbol)
        click("New order")
        tapStarting(button)
        // Succeeds once a toast starting "Order #" has shown and the New Order sheet has closed.
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Order #") == true && !shows("New Order") }
    }

    // Buy and sell from Quotes, listed on the Trade tab with live profit and stub balance; then modify SL/TP.
    @Test fun opensBuyAndSellThenModifiesStops() {
        signIn("trader4", "pass4")
        launch()
        order("EUR/USD", "Buy ")
        order("GBP/USD", "Sell ")
        click("Trade")
        waitFor { shows("buy 0.1") && shows("sell 0.1") }
        val profit = after("buy 0.1", 2)
        // A change in the profit shows that live quotes are updating the row.
        waitFor { after("buy 0.1", 2) != profit }
        // The price line runs from the entry to the live price that the profit is reckoned at.
        val texts = screenTexts()
        val (entry, now) = texts[texts.indexOf("buy 0.1") + 1].split(" → ").map { it.toDouble() }
        // For example, with entry 1.1000 and a live price of 1.1002, 0.0002 × 0.1 × 100000 = 2.00.
        assertEquals("%.2f".format((now - entry) * 0.1 * 100000), texts[texts.indexOf("buy 0.1") + 2])
        val t = trades()
        assertEquals(2, t.open_positions.size)
        assertEquals("%.2f".format(t.balance), after("Balance:"))
        assertTrue(t.margin > 0 && shows("Margin:"))
        click("buy 0.1")
        click("Modify position")
        type("Stop Loss", "1.01")
        type("Take Profit", "1.2")
        click("Modify")
        waitFor { ShadowToast.getTextOfLatestToast().endsWith("modified") && !shows("Modify Order") }
        val buy = trades().open_positions.single { it.trade_option == "buy" }
        assertEquals(1.01 to 1.2, buy.stop_loss to buy.take_profit)
    }

    // "+" on Trade opens New Order for EURUSD at live prices; volume 0 is refused; buy then close to History.
    @Test fun tradePlusRefusesZeroVolumeThenClosesToHistory() {
        signIn("trader5", "pass5")
        launch()
        click("Trade")
        clickIcon("Add")
        val bid = runBlocking { api.getQuotes() }.data.flatMap { it.symbols }.first { it.symbol == "EUR/USD" }.bid
        // Both buttons must show a price within 0.01 of the stub's EUR/USD bid.
        waitFor { screenTexts().filter { it.matches(Regex("(Sell|Buy) .*")) }.map { abs(it.substringAfter(' ').toDouble() - bid) }.let { it.size == 2 && it.all { d -> d < 0.01 } } }
        assertTrue(shows("EUR/USD"))
        type("Volume", "0")
        tapStarting("Buy ")
        waitForText("Invalid volume")
        // After a refused order, the sheet stays open and no position is created.
        assertTrue(shows("New Order") && trades().open_positions.isEmpty())
        type("Volume", "0.1")
        tapStarting("Buy ")
        waitForText("buy 0.1")
        val before = trades().balance
        click("buy 0.1")
        click("Close position")
        click("Close")
        waitForText("No open positions")
        val t = trades()
        val p = t.closed_positions.single().profit!!
        // The 0.005 tolerance allows for two-decimal rounding of the profit.
        assertEquals(before + p, t.balance, 0.005)
        waitFor { after("Balance:") == "%.2f".format(t.balance) }
        click("History")
        waitForText("EUR/USD, buy")
        // In the History row, the profit is the fourth text after the "EUR/USD, buy" label.
        assertEquals("%.2f".format(p), after("EUR/USD, buy", 4))
    }
}
