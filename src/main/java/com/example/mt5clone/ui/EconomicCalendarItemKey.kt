package com.example.mt5clone.ui

/**
 * Maps a list position to the key of the item there.
 */
class EconomicCalendarItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
