/*
 * Returns key's result for the element of items at an index.
 */
package com.example.mt5clone.ui

class EconomicCalendarItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
