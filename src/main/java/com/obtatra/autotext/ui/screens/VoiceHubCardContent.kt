/*
 * Draws the call-forwarding summary card and turns its buttons into dialer launches. Every color,
 * icon and label comes from two inputs: settings.voiceReceptionistEnabled and isVoiceActive. When
 * isVoiceActive is false, the card shows the locked state whatever the setting holds. The activate
 * and deactivate clicks go through onActivateClick and onDeactivateClick. Both first pass a copied
 * AppSettings to onSettingsChanged and then open the dialer with a carrier code, so the stored
 * flag changes even if the user never places the call. showAccountPortal is shared MutableState
 * that both the locked activate path and the management button set to true.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.automirrored.filled.PhoneForwarded
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.ActiveGreenContainer
import com.obtatra.autotext.ui.theme.ActiveGreenText
import com.obtatra.autotext.ui.theme.DarkCardBorder
import com.obtatra.autotext.ui.theme.EmeraldSuccess
import com.obtatra.autotext.ui.theme.RedContainerSubtle
import com.obtatra.autotext.ui.theme.SapphireContainerSubtle
import com.obtatra.autotext.ui.theme.SapphirePrimary
import com.obtatra.autotext.ui.theme.TextHeading
import com.obtatra.autotext.util.CarrierForwardingCodes

/**
 * The summary card — badge, forwarding state, and action buttons.
 */
@Composable
internal fun ColumnScope.VoiceReceptionistCardBody(
    settings: AppSettings,
    isVoiceActive: Boolean,
    carrierCodes: CarrierForwardingCodes,
    context: Context,
    onSettingsChanged: (AppSettings) -> Unit,
    showAccountPortal: MutableState<Boolean>
) {
    // The inner 16dp padding applies to the header, the forwarding surface and every button row,
    // because they are all children of this one Column.
    Column(modifier = Modifier.padding(16.dp)) {
        // ── Header ──
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives this row the width left over after the status chip, so the chip
            // keeps its natural size. Together with softWrap = false and maxLines = 1 on the
            // title, a narrow screen clips the title instead of wrapping it or pushing the chip
            // aside.
            Row(
                modifier = Modifier.weight(1f).padding(end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The badge background turns to the active container only when both flags are
                // true. For example, enabled = true with isVoiceActive = false still uses
                // SapphireContainerSubtle, matching the lock icon drawn inside.
                Surface(
                    modifier = Modifier.size(36.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = if (settings.voiceReceptionistEnabled && isVoiceActive)
                        ActiveGreenContainer else SapphireContainerSubtle
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        ReceptionistBadgeContent(settings, isVoiceActive)
                    }
                }
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = "AI Call Forwarding",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = TextHeading,
                    softWrap = false,
                    maxLines = 1
                )
            }
            // The chip color tests isVoiceActive first, so a locked account shows
            // RedContainerSubtle even when voiceReceptionistEnabled is true. Only an active
            // account falls through to the ON or OFF colors. ReceptionistStatusContent uses the
            // same order for its text.
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = if (!isVoiceActive)
                    RedContainerSubtle
                else if (settings.voiceReceptionistEnabled)
                    ActiveGreenContainer
                else
                    DarkCardBorder
            ) {
                ReceptionistStatusContent(isVoiceActive, settings)
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        // ── Forwarding State Card ──
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFF0F172A),
            border = BorderStroke(
                1.dp,
                if (settings.voiceReceptionistEnabled && isVoiceActive)
                    ActiveGreenText.copy(alpha = 0.4f)
                else DarkCardBorder
            )
        ) {
            // The whole set of inputs, including the shared showAccountPortal state, is forwarded
            // unchanged, so the inner row works from the same settings snapshot as this card.
            ReceptionistCardContent(settings, isVoiceActive, context, onSettingsChanged, carrierCodes, showAccountPortal)
        }

        Spacer(modifier = Modifier.height(12.dp))

        // ── Action Buttons ──
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Tapping this button while forwarding is already on is not blocked. It runs
            // onActivateClick again, rewrites the flag as true and reopens the dialer. Only the
            // container color changes to EmeraldSuccess.
            Button(
                onClick = {
                    onActivateClick(
                        isVoiceActive, context, onSettingsChanged,
                        settings, carrierCodes, showAccountPortal
                    )
                },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (settings.voiceReceptionistEnabled && isVoiceActive)
                        EmeraldSuccess else SapphirePrimary
                ),
                content = { ActivateButtonText() }
            )
            // The border and text color depend on voiceReceptionistEnabled alone, not on
            // isVoiceActive. Whenever the setting is off, including the locked state, the button
            // uses the 0xFFEF4444 color. Otherwise it uses the neutral DarkCardBorder and
            // TextHeading.
            OutlinedButton(
                onClick = {
                    onDeactivateClick(onSettingsChanged, settings, carrierCodes, context)
                },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(
                    1.dp,
                    if (settings.voiceReceptionistEnabled)
                        DarkCardBorder else Color(0xFFEF4444).copy(alpha = 0.5f)
                ),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = if (settings.voiceReceptionistEnabled)
                        TextHeading else Color(0xFFEF4444)
                ),
                content = { DeactivateButtonText() }
            )
        }

        // The management button that follows sets showAccountPortal with no condition, so it opens
        // the portal in the locked, on and off states alike.
        Spacer(modifier = Modifier.height(10.dp))

        // ── Voice Management Button ──
        OutlinedButton(
            onClick = { showAccountPortal.value = true },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            border = BorderStroke(1.dp, DarkCardBorder),
            content = { VoiceManagementButtonText() }
        )
    }
}

/**
 * Activation either diverts to the account portal or records the enabled flag and prefills the
 * dialer with carrierCodes.activateCode. The dialer only prefills the number; forwarding itself
 * depends on the user tapping Call.
 */
private fun onActivateClick(
    isVoiceActive: Boolean,
    context: Context,
    onSettingsChanged: (AppSettings) -> Unit,
    settings: AppSettings,
    carrierCodes: CarrierForwardingCodes,
    showAccountPortal: MutableState<Boolean>
) {
    // The locked path returns before onSettingsChanged runs. Without a voice subscription, a click
    // never sets voiceReceptionistEnabled to true; it only shows the toast and raises the portal
    // flag.
    if (!isVoiceActive) {
        Toast.makeText(
            context,
            "🔒 Voice Receptionist Subscription Required (\$9.99/mo)",
            Toast.LENGTH_LONG
        ).show()
        showAccountPortal.value = true
        return
    }

    // The setting is written before the dialer is tried. If startActivity throws, the flag stays
    // true and the user sees only the short failure toast.
    onSettingsChanged(settings.copy(voiceReceptionistEnabled = true))
    try {
        val code = carrierCodes.activateCode
        // Uri.encode percent-escapes the code before it goes into the tel: URI. Characters such as
        // # would otherwise be read as URI syntax and cut off the rest of the code. ACTION_DIAL
        // opens the dialer without placing a call.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${Uri.encode(code)}")))
        Toast.makeText(
            context,
            "📞 Opening dialer... Tap Call to activate forwarding!",
            Toast.LENGTH_LONG
        ).show()
    } catch (_: Exception) {
        // This handler catches any Exception from building the intent or starting the activity,
        // such as the case where no app handles ACTION_DIAL, and reduces it to this message.
        Toast.makeText(context, "Could not open dialer", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Unlike activation, there is no isVoiceActive check here. A locked account can still clear the
 * flag and dial carrierCodes.deactivateCode.
 */
private fun onDeactivateClick(
    onSettingsChanged: (AppSettings) -> Unit,
    settings: AppSettings,
    carrierCodes: CarrierForwardingCodes,
    context: Context
) {
    // The flag is cleared before the dialer opens. A dialer failure therefore still leaves the
    // setting off.
    onSettingsChanged(settings.copy(voiceReceptionistEnabled = false))
    try {
        val code = carrierCodes.deactivateCode
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${Uri.encode(code)}")))
        Toast.makeText(
            context,
            "📞 Opening dialer... Tap Call to turn off forwarding!",
            Toast.LENGTH_LONG
        ).show()
    } catch (_: Exception) {
        Toast.makeText(context, "Could not open dialer", Toast.LENGTH_SHORT).show()
    }
}

// Individual Composable Button Contents
@Composable
private fun ActivateButtonText() {
    // The explicit white color overrides the content color that Button would otherwise provide, so
    // the label stays white on both the SapphirePrimary and the EmeraldSuccess container.
    Text(
        "Activate Forwarding",
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.Bold,
        color = Color.White
    )
}

/**
 * No color is given in this label, so it inherits the contentColor that the OutlinedButton sets
 * from voiceReceptionistEnabled.
 */
@Composable
private fun DeactivateButtonText() {
    Text(
        "Turn Off Forwarding",
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
private fun VoiceManagementButtonText() {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // contentDescription is null because the "Voice Management" text beside the icon already
        // labels the button for accessibility.
        Icon(
            Icons.Default.Person,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = ActiveGreenText
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            "Voice Management",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
            color = TextHeading
        )
    }
}

/** The 36dp badge icon: a lock without a voice subscription, otherwise the forwarding state. */
@Composable
private fun BoxScope.ReceptionistBadgeContent(settings: AppSettings, isVoiceActive: Boolean) {
    // The icon is chosen in the same order as the status chip: the lock first, then the forwarded
    // or plain phone. The tint is ActiveGreenText only when both flags are true, so the phone icon
    // in the OFF state keeps SapphirePrimary.
    Icon(
        if (!isVoiceActive) Icons.Default.Lock
        else if (settings.voiceReceptionistEnabled) Icons.AutoMirrored.Filled.PhoneForwarded else Icons.Default.Phone,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = if (settings.voiceReceptionistEnabled && isVoiceActive) ActiveGreenText else SapphirePrimary
    )
}

/** The status chip text: LOCKED without a voice subscription, otherwise ON or OFF. */
@Composable
private fun ReceptionistStatusContent(isVoiceActive: Boolean, settings: AppSettings) {
    // The label and its color follow one three-way order. Locked wins over the setting; otherwise
    // enabled gives ON with ActiveGreenText and disabled gives OFF with TextHeading.
    Text(
        if (!isVoiceActive) "LOCKED" else if (settings.voiceReceptionistEnabled) "ON" else "OFF",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
        color = if (!isVoiceActive) Color(0xFFEF4444) else if (settings.voiceReceptionistEnabled) ActiveGreenText else TextHeading
    )
}

/** The row inside the forwarding-state surface: VoiceReceptionistRowContent. */
@Composable
private fun ReceptionistCardContent(
    settings: AppSettings, isVoiceActive: Boolean, context: Context, onSettingsChanged: (AppSettings) -> Unit,
    carrierCodes: CarrierForwardingCodes, showAccountPortal: MutableState<Boolean>
) = VoiceReceptionistRowContent(settings, isVoiceActive, context, onSettingsChanged, carrierCodes, showAccountPortal)()
