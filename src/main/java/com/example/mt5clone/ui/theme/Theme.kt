/*
 * Builds one light Material 3 color scheme from the palette constants and applies it to whatever
 * content is wrapped in the app theme.
 */
package com.example.mt5clone.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only these six roles are set; lightColorScheme fills every other role with its defaults.
 */
private val LightColors = lightColorScheme(
    primary = Mt5Blue,
    onPrimary = Color.White,
    background = Color.White,
    onBackground = Mt5DarkText,
    surface = Color.White,
    onSurface = Mt5DarkText
)

@Composable
fun MT5CloneTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LightColors, content = content)
}
