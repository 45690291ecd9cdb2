/*
 * Shows a record's status badge text: REVOKED in the error red when isRevoked is true, and ACTIVE
 * in green otherwise.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obtatra.autotext.data.license.DeveloperLicenseRecord
import com.obtatra.autotext.ui.theme.activeGreenText
import com.obtatra.autotext.ui.theme.redError

internal class LicenseStatusText(
    private val record: DeveloperLicenseRecord,
) {
    @Composable
    operator fun invoke() {
        // The text and the colour both test the same isRevoked flag, so the word and its colour
        // always agree. The badge is 11 sp bold, with 8 dp horizontal and 3 dp vertical padding.
        Text(
            text = if (record.isRevoked) "REVOKED" else "ACTIVE",
            color = if (record.isRevoked) redError else activeGreenText,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        )
    }
}
