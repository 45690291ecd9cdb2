/*
 * Adapts a per-record key function to an index-based key lookup, returning key(items[i]); the
 * result can never be null.
 */
package com.obtatra.autotext.ui.screens

import com.obtatra.autotext.data.license.DeveloperLicenseRecord

class LicenseItemsKey(
    private val key: (DeveloperLicenseRecord) -> Any,
    private val items: List<DeveloperLicenseRecord>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        val record = items[i]
        return key(record)
    }
}
