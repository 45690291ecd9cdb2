/*
 * Shows a record's license key as small, bold text in the theme's primary colour.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obtatra.autotext.data.license.DeveloperLicenseRecord

internal class LicenseKeyText(
    private val record: DeveloperLicenseRecord,
) {
    /**
     * Style and colour are read from MaterialTheme during composition, so the text follows the
     * enclosing theme; the 8 dp padding applies to every side.
     */
    @Composable
    operator fun invoke() {
        Text(
            text = record.licenseKey,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(8.dp),
        )
    }
}
