/*
 * Binds one license record to an activate-on-device callback, so that invoking it passes the
 * record's license key.
 */
package com.obtatra.autotext.ui.screens

import com.obtatra.autotext.data.license.DeveloperLicenseRecord

internal class ActivateLicenseOnDeviceAction(
    private val onActivateOnDevice: (String) -> Unit,
    private val record: DeveloperLicenseRecord,
) : () -> Unit {
    override fun invoke() {
        onActivateOnDevice(record.licenseKey)
    }
}
