/*
 * Fixed ARGB color constants for the app's palette, a few of which feed the theme's light color
 * scheme.
 */
package com.example.mt5clone.ui.theme

import androidx.compose.ui.graphics.Color

// MT5 iconic colors
val Mt5Blue = Color(0xFF0073E6)
val Mt5Background = Color(0xFFF5F5F5)
val Mt5DarkText = Color(0xFF212121)
val Mt5LightText = Color(0xFF757575)
val Mt5Divider = Color(0xFFE0E0E0)
val Mt5Red = Color(0xFFE53935)
val Mt5Green = Color(0xFF43A047)
