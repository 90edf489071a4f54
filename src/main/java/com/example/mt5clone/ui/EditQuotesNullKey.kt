/*
 * Key function that ignores its argument and always returns null.
 */
package com.example.mt5clone.ui

object EditQuotesNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
