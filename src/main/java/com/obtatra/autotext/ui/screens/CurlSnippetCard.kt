/*
 * Wraps the local SMS API controls in a full-width card with 16 dp rounded corners and passes
 * every constructor value straight through to CurlCardContent. Calling the instance renders the
 * card, so a lazy list item can hold one.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings

internal class CurlSnippetCard(
    private val isPro: Boolean,
    private val settings: AppSettings,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val context: Context,
    private val clipboardManager: ClipboardManager,
    private val showCurlSnippet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp)
        ) {
            // Card's content lambda has a ColumnScope receiver, which is what lets this
            // ColumnScope extension be called here.
            CurlCardContent(isPro, settings, onSettingsChanged, context, clipboardManager, showCurlSnippet)
        }
    }
}
