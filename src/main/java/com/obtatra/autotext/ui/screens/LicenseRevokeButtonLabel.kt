/*
 * Supplies the label for the revoke toggle button, naming what a press would do: Reactivate for a
 * revoked record, Revoke otherwise.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.obtatra.autotext.data.license.DeveloperLicenseRecord

internal class LicenseRevokeButtonLabel(private val record: DeveloperLicenseRecord) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = if (record.isRevoked) "Reactivate" else "Revoke",
            fontSize = 12.sp,
        )
    }
}
