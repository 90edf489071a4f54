/*
 * Holds two composable lambdas that each draw a black Material icon, one for Symbols and one for
 * New Order.
 */
package com.example.mt5clone.ui.charts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsChartsScreen {
  /**
   * Built once when the object initializes, so every caller shares this same lambda instance.
   */
  internal val symbolsIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.AttachMoney, contentDescription = "Symbols", tint = Color.Black)
  }

  internal val newOrderIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Add, contentDescription = "New Order", tint = Color.Black)
  }
}
