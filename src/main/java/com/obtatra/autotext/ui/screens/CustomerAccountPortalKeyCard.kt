/*
 * Renders the portal card where the user can view, copy and replace the license key and see the
 * device id. The card's invoke switches between a read-only summary and an edit form based on
 * isEditingKeyState, a MutableState shared with the caller. Because invoke reads that state,
 * writing it from the Edit, Cancel or Save handlers recomposes the card into the other mode. Typed
 * text lives in licenseKeyInputState, which the Save handler reads when clicked and checks through
 * LicenseManager before passing a copied AppSettings to onSettingsChanged. The summary and device
 * id surfaces come from the two builder functions below, which return composable lambdas used as
 * Surface content.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.license.LicenseManager
import com.obtatra.autotext.data.license.LicenseStatus

/**
 * The "Hardware Key & Device Binding" card of the customer account portal.
 * In edit mode it shows the key `OutlinedTextField` plus Cancel/Save buttons;
 * otherwise it shows the stored key summary. Save verifies the entered key and
 * stores it in the settings when the license is active. The device ID surface
 * is always shown below.
 */
internal class CustomerAccountPortalKeyCard(
  private val isEditingKeyState: MutableState<Boolean>,
  private val licenseKeyInputState: MutableState<String>,
  private val onSettingsChanged: (AppSettings) -> Unit,
  private val settings: AppSettings,
  private val context: Context,
  private val clipboardManager: ClipboardManager,
  private val androidId: String,
) {

  /**
   * Lays out a padded column holding the title row, then either the edit form or the key summary,
   * then the device id surface.
   */
  @Composable
  operator fun invoke(columnScope: ColumnScope) {
    Column(modifier = Modifier.padding(16.dp)) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
          imageVector = Icons.Default.VpnKey,
          contentDescription = null,
          tint = MaterialTheme.colorScheme.primary,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
          text = "Hardware Key & Device Binding",
          style = MaterialTheme.typography.titleSmall,
          fontWeight = FontWeight.Bold,
        )
      }
      Spacer(modifier = Modifier.height(12.dp))

      // Reading the value here subscribes this composition to it, so flipping it from any button
      // handler redraws the card in the other mode.
      val isEditingKey = isEditingKeyState.value
      if (isEditingKey) {
        val licenseKeyInput = licenseKeyInputState.value
        // The field is bound to licenseKeyInputState, so typed text survives leaving edit mode:
        // Cancel does not clear it, and the next Edit shows the previous entry.
        OutlinedTextField(
          value = licenseKeyInput,
          onValueChange = { licenseKeyInputState.value = it },
          modifier = Modifier.fillMaxWidth(),
          label = { Text("License key") },
          singleLine = true,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.End,
          verticalAlignment = Alignment.Top,
        ) {
          // Cancel only leaves edit mode and leaves the settings untouched.
          TextButton(
            onClick = { isEditingKeyState.value = false },
            content = { Text("Cancel") },
          )
          Spacer(modifier = Modifier.width(8.dp))
          val currentSettings = settings
          val currentContext = context
          // The handler is kept across recompositions and rebuilt only when the callback, settings
          // or context change, so it does not write a copy of older settings. It reads the input
          // state when clicked rather than when built, so the latest typed text is the one
          // verified.
          val onSave = remember(onSettingsChanged, currentSettings, currentContext) {
            {
              val verified = LicenseManager.verifyLicenseKey(licenseKeyInputState.value)
              // Both active statuses save. For example, a key verified as ACTIVE_SUBSCRIPTION is
              // stored trimmed, edit mode closes, and the toast names the licensee. EXPIRED keeps
              // the form open with a long warning, and any other status falls through to the
              // invalid-format toast, also leaving the form open.
              if (
                verified.status == LicenseStatus.ACTIVE_LIFETIME ||
                verified.status == LicenseStatus.ACTIVE_SUBSCRIPTION
              ) {
                // Only licenseKey changes, because the copy keeps every other setting; persisting
                // the result is left to onSettingsChanged.
                onSettingsChanged(settings.copy(licenseKey = licenseKeyInputState.value.trim()))
                isEditingKeyState.value = false
                Toast.makeText(
                  context,
                  "✅ License Activated for ${verified.licensedTo}!",
                  Toast.LENGTH_SHORT,
                ).show()
              } else if (verified.status == LicenseStatus.EXPIRED) {
                Toast.makeText(context, "⚠️ License Expired.", Toast.LENGTH_LONG).show()
              } else {
                Toast.makeText(
                  context,
                  "❌ Invalid License Key checksum or format.",
                  Toast.LENGTH_LONG,
                ).show()
              }
              // Gives the lambda the type () -> Unit that Button's onClick expects.
              Unit
            }
          }
          Button(onClick = onSave, content = { Text("Save") })
        }
      } else {
        val currentSettings = settings
        val currentClipboardManager = clipboardManager
        val currentContext = context
        val currentIsEditingKeyState = isEditingKeyState
        // The surface's content is built by LicenseKeyEntryContent from the values captured above.
        Surface(
          modifier = Modifier.fillMaxWidth(),
          shape = RoundedCornerShape(10.dp),
          color = MaterialTheme.colorScheme.surface,
          content = LicenseKeyEntryContent(currentSettings, currentClipboardManager, currentContext, currentIsEditingKeyState),
        )
      }

      Spacer(modifier = Modifier.height(10.dp))
      val currentAndroidId = androidId
      Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surface,
        content = DeviceIdContent(currentAndroidId),
      )
    }
  }
}

/** The stored key with Copy and Edit; Edit opens the key field. */
internal fun LicenseKeyEntryContent(
  settings: AppSettings,
  clipboardManager: ClipboardManager,
  context: Context,
  isEditingKeyState: MutableState<Boolean>,
): @Composable () -> Unit = {
  Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
    // weight(1f) lets the key take the width left after the two buttons, which keeps them at the
    // end of the row.
    Text(settings.licenseKey, modifier = Modifier.weight(1f), fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodyMedium)
    // Copies the stored key from settings, not the text in the input field.
    TextButton(onClick = {
      clipboardManager.setText(AnnotatedString(settings.licenseKey))
      Toast.makeText(context, "License key copied", Toast.LENGTH_SHORT).show()
    }) { Text("Copy") }
    // Sets the shared state that invoke reads, which switches the card into the edit form.
    TextButton(onClick = { isEditingKeyState.value = true }) { Text("Edit") }
  }
}

/** The device id the licence is bound to. */
internal fun DeviceIdContent(androidId: String): @Composable () -> Unit = {
  Column(modifier = Modifier.padding(12.dp)) {
    Text("Device ID", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    // Shows androidId exactly as it is passed in, with no formatting applied.
    Text(androidId, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodyMedium)
  }
}
