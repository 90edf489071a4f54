package com.example.mt5clone

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The start: MainActivity as the launcher starts it, against the stub. */
class StartTest : AppTest() {
    private fun top(text: String) = rule.onAllNodesWithText(text)[0].fetchSemanticsNode().boundsInRoot.top

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun startsOnQuotesTabWithLiveQuotesInDefaultOrder() {
        launch()
        waitForText("AUD/USD")
        println("First screen: " + screenTexts().joinToString(" | "))
        println("Screenshot: " + screenshot("quotes").absolutePath)
        listOf("Quotes", "Charts", "Trade", "History", "Messages").forEach { assertTrue(it, shows(it)) }
        // Signed out, the watchlist call is refused, so QuotesViewModel's default order applies.
        val tops = listOf("EUR/USD", "GBP/USD", "USD/JPY", "AUD/USD").map { top(it) }
        assertEquals(tops.sorted(), tops)
        val before = screenTexts()
        waitFor { screenTexts() != before }
        assertNotEquals(before, screenTexts())
    }

    @Test fun quoteSheetOpensChartAndAsksForLoginForNewOrder() {
        launch()
        click("GBP/USD")
        click("Chart")
        waitFor { rule.onAllNodesWithContentDescription("GBP/USD M1 chart", substring = true).fetchSemanticsNodes().isNotEmpty() }
        click("Quotes")
        click("USD/JPY")
        click("New order")
        waitForText("Password")
        assertTrue(shows("SIGN IN"))
        // The Trade tab's "+" asks for login too, and opens no New Order sheet.
        clickIcon("Back")
        click("Trade")
        clickIcon("Add")
        waitForText("Password")
        assertFalse(shows("New Order"))
    }

    @Test fun drawerTradeItemSwitchesToTradeTab() {
        launch()
        clickIcon("Menu")
        waitForText("Login to existing account\nor open demo account")
        // The drawer is drawn after the screen, so its "Trade" item is the last one.
        rule.onAllNodesWithText("Trade").onLast().performClick()
        waitFor { rule.onAllNodesWithContentDescription("Empty State").fetchSemanticsNodes().isNotEmpty() }
    }
}
