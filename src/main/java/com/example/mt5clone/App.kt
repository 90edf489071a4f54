package com.example.mt5clone

import androidx.compose.runtime.Composable
import com.example.mt5clone.ui.theme.MT5CloneTheme

/**
 * The app's root composable: the theme around the navigation host.
 */
@Composable
fun App() {
    MT5CloneTheme {
        MainNavigation()
    }
}
