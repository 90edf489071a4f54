/*
 * Returns contentType's result for the element of items at an index.
 */
package com.example.mt5clone.ui

class EconomicCalendarItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
