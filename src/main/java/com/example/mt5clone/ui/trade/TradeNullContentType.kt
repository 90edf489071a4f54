package com.example.mt5clone.ui.trade

/**
 * Content type used when no content type is given for an item.
 */
internal object TradeNullContentType : (Any?) -> Nothing? {

  /**
   * Returning null for every item gives all items one shared content type.
   */
  override fun invoke(item: Any?): Nothing? {
    return null
  }

}
