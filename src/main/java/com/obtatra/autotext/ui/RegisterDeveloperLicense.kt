/*
 * Suspends while passing the customer name and license key, unchecked and in that order, to the
 * registry's addRecord.
 */
package com.obtatra.autotext.ui

import com.obtatra.autotext.data.license.DeveloperLicenseRegistry

suspend fun registerDeveloperLicense(registry: DeveloperLicenseRegistry, customerName: String, licenseKey: String) {
    registry.addRecord(customerName, licenseKey)
}
