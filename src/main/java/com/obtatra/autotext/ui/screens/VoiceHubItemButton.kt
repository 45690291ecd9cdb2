/*
 * Draws a full-width outlined button whose click branches on the active flag. When voice is
 * active, it opens the test-call dialog with an empty status. Otherwise it shows a subscription
 * toast and raises the account-portal flag. The three state holders are written only through small
 * private setters, and the button content is delegated to VoiceHubButtonIcon with the same flag.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * Lazy list item: the "Test AI Voice Assistant" button, which opens the test-call dialog.
 */
internal class VoiceHubItemButton(
    private val isVoiceActive: Boolean,
    private val context: Context,
    private val showTestCallDialog: MutableState<Boolean>,
    private val testCallDialogStatus: MutableState<String>,
    private val showAccountPortal: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // isVoiceActive is a constructor value captured by this lambda, so a change only takes
        // effect once a new VoiceHubItemButton is built.
        OutlinedButton(
            onClick = {
                if (isVoiceActive) {
                    setShowTestCallDialog(showTestCallDialog, true)
                    // Resetting the status on every open means the dialog never shows text left
                    // from an earlier test.
                    setTestCallDialogStatus(testCallDialogStatus, null)
                } else {
                    Toast.makeText(context, "🔒 Voice Receptionist Subscription Required ($9.99/mo)", Toast.LENGTH_SHORT).show()
                    // The dialog flag is left untouched on this path, so a locked user sees only
                    // the toast and the portal.
                    setShowAccountPortal(showAccountPortal, true)
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            // The RowScope receiver this label needs comes from OutlinedButton's content lambda.
            VoiceHubButtonLabel(isVoiceActive)
        }
    }
}

// Plain state writes; a null status clears the text. The label is VoiceHubButtonIcon.
private fun setShowTestCallDialog(s: MutableState<Boolean>, v: Boolean) { s.value = v }
private fun setTestCallDialogStatus(s: MutableState<String>, v: String?) { s.value = v.orEmpty() }
private fun setShowAccountPortal(s: MutableState<Boolean>, v: Boolean) { s.value = v }
/**
 * VoiceHubButtonIcon(isVoiceActive) yields a value that is then invoked with this RowScope, so
 * whatever it renders sits inside the button's row.
 */
@Composable
private fun RowScope.VoiceHubButtonLabel(isVoiceActive: Boolean) = VoiceHubButtonIcon(isVoiceActive)(this)
