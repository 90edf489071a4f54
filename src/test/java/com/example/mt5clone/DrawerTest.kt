/*
 * Drives MainActivity against the stub through the Quotes edit and Add Symbol sheets, the drawer
 * items and the Messages tab. The helpers read symbol rows off the screen in display order and
 * read the watchlist from the stub, so each step can check that the screen and the server agree.
 * The two tests that change the watchlist sign in as different traders, so each one starts from
 * the same five-symbol list.
 */
package com.example.mt5clone

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

/** Drawer and Quotes sheets (DrawerScreens.kt, SettingsScreen.kt) opened from MainScreen. */
@Config(qualifiers = "h900dp")
class DrawerTest : AppTest() {
    /**
     * The order the Quotes tab shows for these accounts before any edit; openQuotes waits for it.
     */
    private val start = listOf("EUR/USD", "GBP/USD", "USD/JPY", "XAU/USD", "US30")
    /**
     * Keeps only texts shaped like symbols, in screen order, so headers and prices drop out.
     */
    private fun listed() = screenTexts().filter { it.matches(Regex("[A-Z]{3}/[A-Z]{3}|US30|NAS100")) }
    private fun watchlist() = runBlocking { api.getWatchlist().watchlist }

    private fun openQuotes(login: String, pw: String) {
        signIn(login, pw)
        launch()
        waitFor { listed() == start }
    }

    // Edit Quotes: remove one symbol, move another; Quotes and the stub watchlist follow
    @Test fun editQuotesRemovesAndMoves() {
        openQuotes("trader6", "pass6")
        clickIcon("Edit Quotes")
        // Index 1 is the second row's Remove button, GBP/USD, which leaves EUR/USD, USD/JPY,
        // XAU/USD, US30.
        rule.onAllNodesWithContentDescription("Remove")[1].performClick()
        waitFor { watchlist() == start - "GBP/USD" && listed() == start - "GBP/USD" }
        // Index 3 is now US30, which moves up past XAU/USD to give the list below.
        rule.onAllNodesWithContentDescription("Move up")[3].performClick()
        val moved = listOf("EUR/USD", "USD/JPY", "US30", "XAU/USD")
        waitFor { watchlist() == moved && listed() == moved }
        clickIcon("Back")
        waitFor { shows("Quotes") && listed() == moved }
    }

    // Add Symbol: a symbol of an expanded category joins the Quotes tab and the stub watchlist
    @Test fun addSymbolAddsToWatchlist() {
        openQuotes("trader7", "pass7")
        clickIcon("Add Symbol")
        click("Crypto")
        click("BTC/USD")
        waitFor { watchlist() == start + "BTC/USD" }
        clickIcon("Back")
        waitFor { listed() == start + "BTC/USD" }
    }

    // Drawer items open their screens, and Back returns to the tabs
    @Test fun drawerItemsOpenScreens() {
        launch()
        mapOf(
            "News" to listOf("No news"), "Mailbox" to listOf("No mail"), "Journal" to listOf("No journal entries"),
            "Settings" to listOf("Order sounds", "MESSAGES", "Choose theme"),
            "Economic calendar" to listOf("Manufacturing PMI", "Non-farm payrolls"),
            "Traders Community" to listOf("No posts"), "About" to listOf("Trader"),
        ).forEach { (item, texts) ->
            clickIcon("Menu")
            click(item)
            waitFor { shows(item) && !shows("Quotes") }
            texts.forEach {
                // The Settings list is scrollable, so later rows must be scrolled to before they
                // can be found.
                if (item == "Settings") rule.onNode(hasScrollAction()).performScrollToNode(hasText(it))
                waitForText(it)
            }
            clickIcon("Back")
            // Also checks that the item's first text is gone, so Back really closed that screen.
            waitFor { shows("Quotes") && !shows(texts[0]) }
        }
    }

    // Messages tab while signed in
    @Test fun messagesTabSignedIn() {
        signIn("trader6", "pass6")
        launch()
        click("Messages")
        waitForText("No messages")
        assertFalse(shows("Sign in"))
    }
}
