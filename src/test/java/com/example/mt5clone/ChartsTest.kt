package com.example.mt5clone

import androidx.compose.ui.semantics.SemanticsProperties.ContentDescription
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The Charts tab through MainActivity against the stub. */
class ChartsTest : AppTest() {
    private fun chart() = rule.onAllNodes(hasContentDescription(" chart, ", substring = true))
        .fetchSemanticsNodes().firstOrNull()?.config?.get(ContentDescription)?.first()

    private fun bars(symbol: String, tf: String) = runBlocking { api.getChartData(symbol, tf) }.data.size

    private fun openChart(symbol: String) {
        click(symbol)
        click("Chart")
        waitFor { chart()?.matches(Regex("$symbol M1 chart, [1-9]\\d* bars")) == true }
    }

    // Job: Quotes -> quote -> Chart loads that symbol's bars, drawn as candles.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun quoteChartLoadsBarsForSymbol() {
        launch()
        openChart("USD/JPY")
        println("Screenshot: " + screenshot("charts").absolutePath)
    }

    // Job: another timeframe chip requests and shows that timeframe's bars.
    @Test fun timeframeChipLoadsItsBars() {
        launch()
        openChart("EUR/USD")
        val d1 = bars("EUR/USD", "D1")
        assertTrue(d1 in 1 until bars("EUR/USD", "M1"))
        rule.onNodeWithText("D1").performScrollTo().performClick()
        waitFor { chart() == "EUR/USD D1 chart, $d1 bars" }
    }

    // Job: the chart's trade button opens New Order for the symbol when signed in.
    @Test fun tradeButtonOpensNewOrderForSymbol() {
        signIn("trader2", "pass2")
        launch()
        openChart("XAU/USD")
        clickIcon("New Order")
        waitForText("New Order")
        assertTrue(shows("XAU/USD") && shows("Volume"))
    }
}
