package com.example.mt5clone.ui

/**
 * Maps a list position to the content type of that item.
 */
class EditQuotesItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
