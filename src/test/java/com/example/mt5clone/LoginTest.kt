package com.example.mt5clone

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.mt5clone.data.AuthManager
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

    private fun tab(name: String, text: String) {
        click(name)
        waitForText(text)
    }

    // Job: log in from the drawer; the header shows the user and the tabs show their content.
    @Test fun drawerLoginShowsUserAndUnlocksTabs() {
        launch()
        login("trader1", "pass1")
        tab("Trade", "Equity:")
        assertTrue(shows("Balance:"))
        tab("History", "Deposit:")
        tab("Messages", "No messages")
        assertFalse(shows("Sign in"))
        clickIcon("Menu")
        waitForText("Alice Morgan")
        assertTrue(shows("Balance: ", substring = true))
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
        clickIcon("Menu")
        waitForText("User")
    }
}
