/*
 * Draws one economic calendar entry in a lazy list, where items holds (time, description) pairs.
 * invoke picks the pair at the index and hands it to eventRow. eventRow shows the first string in
 * a fixed-width gray column, the second beside it, and a thin divider underneath. Before drawing,
 * invoke records whether scope and index changed, then either draws the row inside a replace group
 * or skips to the group end.
 */
package com.example.mt5clone.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class EconomicCalendarItemContent(
    private val items: List<Pair<String, String>>
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    // One calendar entry: time and description in a row, followed by a divider
    private val eventRow: @Composable (Pair<String, String>) -> Unit = { event ->
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp)
        ) {
            // The fixed 50dp width makes every description start at the same x whatever the time
            // text is; longer time text wraps inside that width.
            Text(
                event.first,
                modifier = Modifier.width(50.dp),
                color = Color.Gray,
                fontWeight = FontWeight.Bold
            )
            Spacer(
                modifier = Modifier.width(16.dp)
            )
            Text(
                event.second,
                color = Color.Black
            )
        }
        HorizontalDivider(
            thickness = 0.5.dp,
            color = Color.LightGray
        )
    }

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty: Int = changed
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
        }

        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }

        // With changed = 0 and nothing changed, dirty becomes 0x12, which after masking with 0x93
        // differs from 0x92, so the row is drawn.
        if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }

            // Throws when index is outside items.
            val event: Pair<String, String> = items[index]
            composer.startReplaceGroup(1385639862)
            sourceInformation(composer, "CN(event)*315@14600L331,320@14948L62:DrawerScreens.kt#16zcg2")
            // Composable lambdas take the composer and change flags as trailing parameters
            val content = eventRow as ComposableLambda
            content.invoke(event, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the previously drawn row.
            composer.skipToGroupEnd()
        }
    }
}
