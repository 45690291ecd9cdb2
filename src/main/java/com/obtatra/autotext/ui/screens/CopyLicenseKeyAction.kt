/*
 * Binds one license record to a copy callback, so that invoking it hands the record's license key
 * to that callback.
 */
package com.obtatra.autotext.ui.screens

import com.obtatra.autotext.data.license.DeveloperLicenseRecord

internal class CopyLicenseKeyAction(
    private val onCopyKey: (String) -> Unit,
    private val record: DeveloperLicenseRecord,
) : () -> Unit {
    override fun invoke() {
        onCopyKey(record.licenseKey)
    }
}
