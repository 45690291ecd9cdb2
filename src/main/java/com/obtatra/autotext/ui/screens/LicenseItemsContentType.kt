/*
 * Adapts a per-record content-type function to the index-based form a lazy list uses: it returns
 * contentType(items[i]).
 */
package com.obtatra.autotext.ui.screens

import com.obtatra.autotext.data.license.DeveloperLicenseRecord

class LicenseItemsContentType(
    private val contentType: (DeveloperLicenseRecord) -> Any?,
    private val items: List<DeveloperLicenseRecord>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        val record = items[i]
        return contentType(record)
    }
}
