/*
 * Draws the call-forwarding status row: a coloured dot, a title and a description on the left, and
 * a switch on the right. Every visual state comes from one condition, that
 * voiceReceptionistEnabled and isVoiceActive are both true. When isVoiceActive is false, a switch
 * tap shows a subscription toast and sets showAccountPortal, leaving settings untouched. Otherwise
 * the updated settings go out through onSettingsChanged first, and then the dialer opens prefilled
 * with the carrier activation or deactivation code. The user must still press Call, because the
 * row never places a call itself.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.activeGreenText
import com.obtatra.autotext.ui.theme.darkCardBorder
import com.obtatra.autotext.ui.theme.emeraldSuccess
import com.obtatra.autotext.ui.theme.textBody
import com.obtatra.autotext.ui.theme.textHeading
import com.obtatra.autotext.ui.theme.textMuted
import com.obtatra.autotext.util.CarrierForwardingCodes

/**
 * Implements a no-argument composable function type, so an instance can be invoked directly as
 * composable content. The constructor values are fixed for the life of the instance.
 */
internal class VoiceReceptionistRowContent(
    private val settings: AppSettings,
    private val isVoiceActive: Boolean,
    private val context: Context,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val carrierCodes: CarrierForwardingCodes,
    private val showAccountPortal: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The text column takes weight(1f), so it fills the leftover width while the switch keeps
        // its natural size at the right edge. The 12dp end padding keeps long text from touching
        // the switch.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Left indicator and text
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The dot is green only when both flags are true and fixed slate grey
                    // otherwise. For example, enabled=true with isVoiceActive=false still gives
                    // grey.
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(
                                if (settings.voiceReceptionistEnabled && isVoiceActive) activeGreenText 
                                else Color(0xFF64748B)
                            )
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The title uses the same condition as the dot, so enabled=true with an
                    // inactive subscription reads "Call Forwarding Off" in heading colour.
                    Text(
                        text = if (settings.voiceReceptionistEnabled && isVoiceActive) "Call Forwarding Active" else "Call Forwarding Off",
                        color = if (settings.voiceReceptionistEnabled && isVoiceActive) activeGreenText else textHeading,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                // The description follows the same condition, so the dot, title, description and
                // switch always agree.
                Text(
                    text = if (settings.voiceReceptionistEnabled && isVoiceActive) {
                        "Unanswered calls forward to your AI Receptionist 24/7."
                    } else {
                        "Calls ring normally. Forwarding is currently paused."
                    },
                    color = textBody,
                    fontSize = 12.sp
                )
            }

            // Toggle switch
            Switch(
                checked = settings.voiceReceptionistEnabled && isVoiceActive,
                onCheckedChange = { checked ->
                    if (!isVoiceActive) {
                        // Without an active subscription, checked is always false. A tap therefore
                        // arrives with checked=true, but it is ignored here and settings are not
                        // changed.
                        Toast.makeText(context, "🔒 Voice Receptionist Subscription Required ($9.99/mo)", Toast.LENGTH_LONG).show()
                        // This writes true into the caller's shared state. The row only ever sets
                        // it and never resets it.
                        showAccountPortal.value = true
                    } else {
                        if (checked) {
                            // Settings are reported before the dialer is tried. If opening the
                            // dialer then fails, the saved flag stays true even though no carrier
                            // code was sent.
                            onSettingsChanged(settings.copy(voiceReceptionistEnabled = true))
                            try {
                                val code = carrierCodes.activateCode
                                // Uri.encode percent-encodes characters such as '#', which an
                                // unencoded tel: URI would treat as the start of a fragment.
                                // ACTION_DIAL only fills in the dialer, so no call permission is
                                // needed.
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${Uri.encode(code)}"))
                                // This can throw, for example when no app handles ACTION_DIAL. The
                                // catch below turns that into a short toast.
                                context.startActivity(intent)
                                Toast.makeText(context, "📞 Dialer opened. Tap Call to activate carrier forwarding!", Toast.LENGTH_LONG).show()
                            } catch (e: Exception) {
                                // Only a toast is shown here; the settings change made above is
                                // not undone.
                                Toast.makeText(context, "Could not open dialer", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // This mirrors the enable path: the saved flag goes false first,
                            // whether or not the dialer then opens.
                            onSettingsChanged(settings.copy(voiceReceptionistEnabled = false))
                            try {
                                // The deactivation code comes from the same carrierCodes object
                                // and is encoded the same way below.
                                val code = carrierCodes.deactivateCode
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${Uri.encode(code)}"))
                                context.startActivity(intent)
                                Toast.makeText(context, "📞 Dialer opened. Tap Call to turn off carrier forwarding!", Toast.LENGTH_LONG).show()
                            } catch (e: Exception) {
                                // As with enabling, a failed dialer launch leaves the settings
                                // change in place and shows only a short toast.
                                Toast.makeText(context, "Could not open dialer", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = emeraldSuccess,
                    uncheckedThumbColor = textMuted,
                    uncheckedTrackColor = darkCardBorder
                )
            )
        }
    }
}
