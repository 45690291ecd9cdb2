/*
 * Suspends while passing the license key, unchecked here, to the registry's toggleRevokeRecord.
 */
package com.obtatra.autotext.ui

import com.obtatra.autotext.data.license.DeveloperLicenseRegistry

suspend fun toggleDeveloperLicenseRevoke(registry: DeveloperLicenseRegistry, licenseKey: String) {
    registry.toggleRevokeRecord(licenseKey)
}
