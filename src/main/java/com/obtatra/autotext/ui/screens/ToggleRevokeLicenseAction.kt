/*
 * Binds one license record to the revoke-toggle callback, so that invoking it passes the record's
 * license key to that callback.
 */
package com.obtatra.autotext.ui.screens

import com.obtatra.autotext.data.license.DeveloperLicenseRecord

internal class ToggleRevokeLicenseAction(
    private val onToggleRevoke: (String) -> Unit,
    private val record: DeveloperLicenseRecord,
) : () -> Unit {
    override fun invoke() {
        onToggleRevoke(record.licenseKey)
    }
}
