/*
 * Builds the item content for a lazy settings list: category headers, text rows, checkbox rows and
 * a closing spacer, all as plain three-argument functions taking the item scope, the composer and
 * the changed bitmask. Each value comes from the private helper, which wraps a block in a keyed
 * runtime composable lambda and returns it as a plain function that the property then casts to its
 * declared type. A Kotlin object is initialized on first access, so every row is created together
 * at that point and the same instances are shared by all callers afterwards.
 */
package com.example.mt5clone.ui.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The compiler already makes each block below a composable lambda, which the runtime's lambda
 * cannot call as a plain function, nor can the casts below take it as one. So the runtime's lambda
 * (keyed and tracked as asked) calls the block through a plain lambda, and is returned in one.
 */
private fun composableLambdaInstance(key: Int, tracked: Boolean, block: Any): Any {
    // The scope parameter is typed Any? because the runtime's lambda is generic over its
    // arguments. The cast to ComposableLambda sits inside the body, so a block of any other type
    // throws ClassCastException only when the row is first drawn, not when this object is
    // initialized.
    val lambda = androidx.compose.runtime.internal.composableLambdaInstance(key, tracked) { scope: Any?, c: Composer, changed: Int ->
        (block as ComposableLambda).invoke(scope, c, changed)
    }
    // This second wrapper fixes the first parameter to LazyItemScope, so the unchecked casts on
    // every property match its shape. The composer and the changed bitmask are passed through
    // unchanged to the runtime's lambda.
    return { scope: LazyItemScope, c: Composer, changed: Int -> lambda.invoke(scope, c, changed) }
}

/** Cached item content of the settings list, one keyed composable lambda per row. */
@Suppress("unused", "UNCHECKED_CAST")
object `ComposableSingletons$SettingsScreenKt` {
    /**
     * The first argument is the composable group key and must stay unique within this object. The
     * false argument creates the lambda untracked, so each row's content is fixed once and reused
     * on every recomposition.
     */
    internal val orderSoundsRow: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            1688770365,
            false,
            @Composable fun LazyItemScope.() {
                // The checked state is the literal here rather than a stored setting, so this box
                // is drawn ticked each time the row is composed.
                PreferenceCheckbox(
                    title = "Order sounds",
                    summary = "Play sounds for orders",
                    checked = true,
                    onCheckedChange = {},
                )
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * Each header has its own property and key, so it is a separate item from the rows that follow
     * it and can be placed on its own.
     */
    internal val messagesHeader: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -1320698330,
            false,
            @Composable fun LazyItemScope.() {
                // The label is passed already in upper case, so any styling PreferenceCategory
                // applies works on this exact text.
                PreferenceCategory("MESSAGES")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val mqidRow: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -373531387,
            false,
            @Composable fun LazyItemScope.() {
                // Plain rows pass only a title and a summary, so the summary text is the value
                // shown and no click handler is supplied from here.
                PreferenceItem(title = "MetaQuotes ID", summary = "Not registered")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val vibrationRow: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            573635556,
            false,
            @Composable fun LazyItemScope.() {
                PreferenceItem(title = "Vibration", summary = "Always")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val notificationRingtoneRow: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            1520802499,
            false,
            @Composable fun LazyItemScope.() {
                PreferenceItem(title = "Notification ringtone", summary = "Default (Hello)")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val contentAutoDownloadRow: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -1826997854,
            false,
            @Composable fun LazyItemScope.() {
                PreferenceItem(title = "Content auto-download", summary = "Always")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val languageRow: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -879830911,
            false,
            @Composable fun LazyItemScope.() {
                PreferenceItem(title = "Language", summary = "System language")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val otpHeader: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            67336032,
            false,
            @Composable fun LazyItemScope.() {
                PreferenceCategory("OTP")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * The header above and this row both use the title text OTP, but they have different keys, so
     * the runtime treats them as unrelated groups.
     */
    internal val otpRow: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            1014502975,
            false,
            @Composable fun LazyItemScope.() {
                PreferenceItem(title = "OTP", summary = "One-time Password Generator")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val newsHeader: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            1961669918,
            false,
            @Composable fun LazyItemScope.() {
                PreferenceCategory("NEWS")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val enableNewsRow: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            698736292,
            false,
            @Composable fun LazyItemScope.() {
                // Like the order sounds row, this box passes true, so it starts ticked.
                PreferenceCheckbox(
                    title = "Enable News",
                    summary = "Receive news updates",
                    checked = true,
                    onCheckedChange = {},
                )
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val interfaceHeader: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            1645903235,
            false,
            @Composable fun LazyItemScope.() {
                PreferenceCategory("INTERFACE")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val tabletInterfaceRow: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -1701897118,
            false,
            @Composable fun LazyItemScope.() {
                // Unlike the other two checkbox rows, this one passes false, so it is drawn
                // unticked.
                PreferenceCheckbox(
                    title = "Tablet Interface",
                    summary = "Enable tablet interface",
                    checked = false,
                    onCheckedChange = {},
                )
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val chooseThemeRow: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -754730175,
            false,
            @Composable fun LazyItemScope.() {
                PreferenceItem(title = "Choose theme", summary = "System default")
            },
        ) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * Its key must differ from every other key in this object, as the first argument requires,
     * even though the row shows no text.
     */
    internal val bottomSpacer: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            192436768,
            false,
            @Composable fun LazyItemScope.() {
                // Only a height is set, so as a list item it adds a 32 dp empty gap and draws
                // nothing.
                Spacer(modifier = Modifier.height(32.dp))
            },
        ) as (LazyItemScope, Composer, Int) -> Unit
}
