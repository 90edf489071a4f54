/*
 * Holds fixed composable lambdas for the main screen's text labels and toolbar icons. Each one is
 * built once as a property of a singleton object, so callers pass the same lambda instance into
 * slots on every recomposition instead of creating a new one. The icon lambdas take no receiver
 * and fit plain icon slots. The text lambdas have a RowScope receiver, so they fit only Row-scoped
 * content parameters such as button content.
 */
package com.example.mt5clone.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddBox
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FilterNone
import androidx.compose.material.icons.filled.Functions
import androidx.compose.material.icons.filled.ImportExport
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.mt5clone.ui.theme.Mt5Blue

/**
 * Properties are set up the first time the object is used and are shared after that. None of them
 * holds state, so any screen can reuse them.
 */
internal object ComposableSingletonsMainScreenKt {
  /**
   * None of the RowScope members are used here. The receiver only limits where this lambda can be
   * passed.
   */
  internal val getStartedText: @Composable RowScope.() -> Unit = {
    Text(text = "Get started", color = Color.White)
  }

  /**
   * Every icon in this object is tinted white. A light background would hide them unless the tint
   * is changed here.
   */
  internal val menuIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Menu,
      contentDescription = "Menu",
      tint = Color.White
    )
  }

  internal val editIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Edit,
      contentDescription = "Edit",
      tint = Color.White
    )
  }

  internal val addIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Add,
      contentDescription = "Add",
      tint = Color.White
    )
  }

  /**
   * This draws the same Icons.Filled.Add vector as addIcon. Only the contentDescription differs,
   * and that is what accessibility services announce.
   */
  internal val crosshairIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Add,
      contentDescription = "Crosshair",
      tint = Color.White
    )
  }

  internal val indicatorsIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Functions,
      contentDescription = "Indicators",
      tint = Color.White
    )
  }

  internal val symbolIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.AttachMoney,
      contentDescription = "Symbol",
      tint = Color.White
    )
  }

  internal val windowIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.FilterNone,
      contentDescription = "Window",
      tint = Color.White
    )
  }

  internal val timeframeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Schedule,
      contentDescription = "Timeframe",
      tint = Color.White
    )
  }

  internal val sortIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.ImportExport,
      contentDescription = "Sort",
      tint = Color.White
    )
  }

  internal val newOrderIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.AddBox,
      contentDescription = "New Order",
      tint = Color.White
    )
  }

  /**
   * Vector and description match symbolIcon exactly, so screen readers announce the two the same
   * way. It is a separate property, so either one can change without touching the other.
   */
  internal val historySymbolIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.AttachMoney,
      contentDescription = "Symbol",
      tint = Color.White
    )
  }

  /**
   * This duplicates sortIcon in vector, description and tint.
   */
  internal val historySortIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.ImportExport,
      contentDescription = "Sort",
      tint = Color.White
    )
  }

  internal val calendarIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.DateRange,
      contentDescription = "Calendar",
      tint = Color.White
    )
  }

  /**
   * Bold weight sets this label apart from getStartedText, which uses the default weight.
   */
  internal val mqidText: @Composable RowScope.() -> Unit = {
    Text(
      text = "MQID",
      color = Color.White,
      fontWeight = FontWeight.Bold
    )
  }

  internal val searchIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Search,
      contentDescription = "Search",
      tint = Color.White
    )
  }

  /**
   * This is the only label here drawn in black. The fixed 14.sp size and bold weight match
   * signInText, so the two read as a pair.
   */
  internal val registerText: @Composable RowScope.() -> Unit = {
    Text(
      text = "REGISTER",
      color = Color.Black,
      fontSize = 14.sp,
      fontWeight = FontWeight.Bold
    )
  }

  /**
   * The colour comes from Mt5Blue, so changing that theme value changes this label.
   */
  internal val signInText: @Composable RowScope.() -> Unit = {
    Text(
      text = "SIGN IN",
      color = Mt5Blue,
      fontSize = 14.sp,
      fontWeight = FontWeight.Bold
    )
  }
}
