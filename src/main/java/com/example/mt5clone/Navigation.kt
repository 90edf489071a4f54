/*
 * Builds a back stack with a single destination, Main, which shows the main screen with its auth
 * view model.
 */
package com.example.mt5clone

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.mt5clone.ui.MainScreen
import kotlinx.serialization.Serializable

/**
 * The root destination: the tabbed main screen.
 */
@Serializable
data object Main : NavKey

@Composable
fun MainNavigation() {
    // The stack starts holding Main, and it is remembered across recreation, which is why Main is
    // serializable.
    val backStack = rememberNavBackStack(Main)
    val entryProvider = entryProvider<NavKey> {
        entry<Main> {
            MainScreen(authViewModel = viewModel())
        }
    }

    // Back pops the top key, so with only Main present a back press empties the stack.
    NavDisplay(
        backStack = backStack,
        onBack = { backStack.removeLastOrNull() },
        entryProvider = entryProvider,
    )
}
