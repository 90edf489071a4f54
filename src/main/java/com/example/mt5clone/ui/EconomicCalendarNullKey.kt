package com.example.mt5clone.ui

/**
 * Gives null for any item, so no item gets its own key.
 */
object EconomicCalendarNullKey : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
