/*
 * Draws one category of a lazy list of symbol categories: invoke picks the CategoryDto at the
 * given index and renders it through categoryItem as a clickable header with its symbols under it.
 * Expansion lives in expandedCategory, a single category name that every item reads, so only a
 * header whose name equals it shows its symbols. invoke first works out whether scope and index
 * changed. It then either skips to the group end or draws the item inside a replace group.
 */
package com.example.mt5clone.ui

import android.content.Context

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.example.mt5clone.network.CategoryDto
import com.example.mt5clone.viewmodel.QuotesViewModel

class AddSymbolScreenItem(
    private val items: List<CategoryDto>,
    private val expandedCategory: MutableState<String?>,
    private val viewModel: QuotesViewModel,
    private val context: Context
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    // One category: a clickable header that toggles the list of its symbols below it
    private val categoryItem: @Composable (CategoryDto) -> Unit = { categoryDto ->
        val isExpanded: Boolean = expandedCategory.value == categoryDto.category
        Column {
            // Keyed on isExpanded and categoryDto so the click action is rebuilt with the current
            // values; without keys, remember would keep the action from the first composition.
            val toggle = remember(isExpanded, categoryDto) {
                AddSymbolScreenToggleAction(
                    isExpanded,
                    categoryDto,
                    expandedCategory
                )
            }
            Surface(
                modifier = Modifier.fillMaxWidth().clickable(onClick = toggle),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        categoryDto.category,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // Two categories with equal names would both match expandedCategory and open together.
            AnimatedVisibility(visible = isExpanded) {
                // AnimatedVisibility stacks its children, so the rows need a Column of their own.
                Column {
                    categoryDto.symbols.forEach { symbol ->
                        QuoteColumn(
                            symbol,
                            viewModel,
                            context
                        )
                    }
                }
            }
        }
    }

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty: Int = changed
        // Bits 0x6 hold the scope's change state; when the caller left them zero, the composer is
        // asked and records 0x4 (changed) or 0x2 (same). The index uses bits 0x30 the same way.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
        }

        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }

        // Example: with changed = 0 and nothing changed, dirty is 0x12, and 0x12 masked with 0x93
        // is 0x12, not 0x92, so the body runs. Skipping needs bit 0x80, which only the caller's
        // flags can set.
        if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }

            // Throws if index is outside items.
            val categoryDto: CategoryDto = items[index]
            // Must be closed by endReplaceGroup on every path through this branch, or the
            // composer's groups are left unbalanced.
            composer.startReplaceGroup(-2077216899)
            sourceInformation(composer, "CN(categoryDto)*484@21787L2745:DrawerScreens.kt#16zcg2")
            // Composable lambdas take the composer and change flags as trailing parameters
            val content = categoryItem as ComposableLambda
            content.invoke(categoryDto, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps this item's previous composition as it was.
            composer.skipToGroupEnd()
        }
    }
}
