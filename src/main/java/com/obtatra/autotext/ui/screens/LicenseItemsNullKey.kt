package com.obtatra.autotext.ui.screens

// Default content type for list items: always null.
object LicenseItemsNullKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(o: Any?): Nothing? {
        return null
    }
}
