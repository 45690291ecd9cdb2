/*
 * Renders the card for one index of a lazy list of license records. It wraps each string callback
 * in a small action object bound to that record, so the card gets no-argument handlers.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.obtatra.autotext.data.license.DeveloperLicenseRecord

class LicenseItemContent(
    private val items: List<DeveloperLicenseRecord>,
    private val onToggleRevoke: (String) -> Unit,
    private val onCopyKey: (String) -> Unit,
    private val onActivateOnDevice: (String) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int  ) {
        // i must be a valid index into items, or the lookup throws.
        val record = items[i]
        // Each remember is keyed on both the callback and the record, so an action is rebuilt only
        // when either one changes.
        LicenseRecordCard(
            record = record,
            onToggleRevoke = remember(onToggleRevoke, record) { ToggleRevokeLicenseAction(onToggleRevoke, record) },
            onCopyKey = remember(onCopyKey, record) { CopyLicenseKeyAction(onCopyKey, record) },
            onActivateOnDevice = remember(onActivateOnDevice, record) {
                ActivateLicenseOnDeviceAction(onActivateOnDevice, record)
            },
        )
    }
}
