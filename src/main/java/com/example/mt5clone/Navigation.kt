package com.example.mt5clone

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.example.mt5clone.ui.main.MainScreen

@Composable
fun MainNavigation() {
    // The back stack starts with Main, and NavDisplay always shows its last key.
    val backStack = rememberNavBackStack(Main)
    val entryProvider = entryProvider {
        entry<Main> {
            MainScreen(
                onNavigateToChart = { navKey: NavKey -> backStack.add(navKey) },
                modifier = Modifier
                    .safeDrawingPadding()
                    .padding(16.dp),
            )
        }
    }

    // Back pops the top key; removeLastOrNull returns null rather than throwing when the stack is
    // empty.
    NavDisplay(
        backStack = backStack,
        onBack = { backStack.removeLastOrNull() },
        entryProvider = entryProvider,
    )
}
