package com.example.mt5clone

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.mt5clone.data.AuthManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Login screen and session (AuthViewModel, AuthManager) through MainActivity against the stub. */
@Config(qualifiers = "h800dp")
class LoginTest : AppTest() {
    private fun field(label: String) = rule.onNode(hasText(label) and hasSetTextAction())

    private fun login(user: String, pw: String) {
        clickIcon("Menu")
        click("Login")
        waitForText("SIGN IN")
        field("Login").performTextInput(user)
        field("Password").performTextInput(pw)
        click("SIGN IN")
    }

    /** The drawer header must show the stub's balance before the Trade tab has been opened. */
    private fun headerShowsStubBalance(user: String) {
        clickIcon("Menu")
        waitForText(user)
        waitForText("Balance: %.2f".format(runBlocking { api.getTrades() }.balance))
    }

    private fun tab(name: String, text: String) {
        click(name)
        waitForText(text)
    }

    // Job: log in from the drawer; the header shows the user and the tabs show their content.
    @Test fun drawerLoginShowsUserAndUnlocksTabs() {
        launch()
        login("trader1", "pass1")
        tab("History", "Deposit:")
        tab("Messages", "No messages")
        assertFalse(shows("Sign in"))
        headerShowsStubBalance("Alice Morgan")
        // The drawer is drawn after the screen, so its "Trade" item is the last one.
        rule.onAllNodesWithText("Trade").onLast().performClick()
        waitForText("Equity:")
        assertTrue(shows("Balance:"))
    }

    // Job: a wrong password and an empty field are refused and the user stays signed out.
    @Test fun wrongPasswordAndEmptyFieldAreRefused() {
        launch()
        login("trader2", "pass1")
        waitForText("HTTP 401 Unauthorized")
        field("Password").performTextClearance()
        click("SIGN IN")
        waitForText("SIGN IN")
        assertTrue(shows("HTTP 401 Unauthorized"))
        assertNull(AuthManager.getToken())
        clickIcon("Back")
        waitForText("Login to existing account\nor open demo account")
    }

    // Job: logout clears the token and the tabs fall back to the sign-in placeholder.
    @Test fun logoutClearsTokenAndShowsPlaceholders() {
        signIn("trader3", "pass3")
        launch()
        tab("Trade", "Equity:")
        clickIcon("Menu")
        click("Logout")
        waitFor { AuthManager.getToken() == null }
        for (t in listOf("Trade", "History")) {
            click(t)
            waitFor { rule.onAllNodesWithContentDescription("Empty State").fetchSemanticsNodes().isNotEmpty() }
        }
        tab("Messages", "Sign in")
    }

    // Job: a saved token survives a restart of the activity.
    @Test fun savedTokenSignsInOnStart() {
        signIn("trader1", "pass1")
        launch()
        tab("History", "Deposit:")
        headerShowsStubBalance("User")
    }
}
