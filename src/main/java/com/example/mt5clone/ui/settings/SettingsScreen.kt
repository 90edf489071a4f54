/*
 * Settings sheet. A fixed list of row composables from `ComposableSingletons$SettingsScreenKt` is
 * shown in a lazy column under SheetScaffold. PreferenceCategory, PreferenceItem and
 * PreferenceCheckbox draw a group header, a two-line entry and an entry with a checkbox; the last
 * two add a divider. The checkbox holds no state of its own.
 */
package com.example.mt5clone.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.mt5clone.ui.SheetScaffold
import com.example.mt5clone.ui.theme.Mt5Blue

/**
 * Rows appear in list order; a row shows only if it is added to this list.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    // The rows in the order that `ComposableSingletons$SettingsScreenKt` holds them.
    val rows = with(`ComposableSingletons$SettingsScreenKt`) {
        listOf(
            orderSoundsRow, messagesHeader, mqidRow, vibrationRow, notificationRingtoneRow,
            contentAutoDownloadRow, languageRow, otpHeader, otpRow, newsHeader, enableNewsRow,
            interfaceHeader, tabletInterfaceRow, chooseThemeRow, bottomSpacer
        )
    }
    SheetScaffold("Settings", onBack) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // items(rows) gives no keys, so each row is identified by its position in the list.
            items(rows) { row -> row(this, currentComposer, 0) }
        }
    }
}

@Composable
fun PreferenceCategory(title: String) {
    // The 24dp top padding separates a header from the group above it.
    Text(
        title,
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 8.dp),
        color = Mt5Blue,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * The divider follows the text column, so every item ends with a thin line.
 */
@Composable
fun PreferenceItem(title: String, summary: String) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(title, fontSize = 16.sp)
        Text(summary, color = Color.Gray, fontSize = 13.sp)
    }
    HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray)
}

/**
 * checked comes from the caller and onCheckedChange only reports taps. The box changes only when
 * the caller passes a new checked value.
 */
@Composable
fun PreferenceCheckbox(title: String, summary: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontSize = 16.sp)
            Text(summary, color = Color.Gray, fontSize = 13.sp)
        }
        // Only the checkbox reacts to taps; the title and summary do not.
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
    }
    HorizontalDivider(thickness = 0.5.dp, color = Color.LightGray)
}
