package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function3

/**
 * Item content for a lazy list: the three parameters are the item scope, the Compose composer and
 * the changed-bits mask, so this can be passed where a composable item lambda is expected.
 */
private class VoiceHubItemButton(
    private val isVoiceActive: Boolean,
    private val context: Context,
    private val showTestCallDialog: MutableState<Boolean>,
    private val testCallDialogStatus: MutableState<String>,
    private val showAccountPortal: MutableState<Boolean>,
) : Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer?,
        changed: Int
    ) {
        OutlinedButton(
            onClick = {
                if (isVoiceActive) {
                    setShowTestCallDialog(showTestCallDialog, true)
                    // Clears the previous status text so a reopened dialog does not show the
                    // result of an earlier test call.
                    setTestCallDialogStatus(testCallDialogStatus, null)
                } else {
                    // Without an active voice subscription the button shows a notice and opens the
                    // account portal instead of starting a test call.
                    Toast.makeText(context, "🔒 Voice Receptionist Subscription Required ($9.99/mo)", Toast.LENGTH_SHORT).show()
                    setShowAccountPortal(showAccountPortal, true)
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            VoiceHubButtonLabel(isVoiceActive)
        }
    }
}
