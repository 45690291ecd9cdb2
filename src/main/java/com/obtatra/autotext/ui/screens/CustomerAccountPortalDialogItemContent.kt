/*
 * Renders a rounded card that sums up the account's package: a left column with a heading, the
 * tier name and a billing note, and a badge on the right that wraps AccountStatusLabel. Every
 * colour and the note pick one of four states with the same nested test: cancelled first, then
 * trial, then the pro branch, with the green branch as the remaining case. The MutableState values
 * are read during composition, so the card recomposes when either tier state changes.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.ui.theme.activeGreenContainer
import com.obtatra.autotext.ui.theme.activeGreenText

@Composable
internal fun LazyItemScope.CustomerAccountPortalDialogItemContent(isCancelled: Boolean, isTrial: Boolean, isPro: Boolean, liveTier: MutableState<String>, liveTierName: MutableState<String>) {
                    // The state is chosen in a fixed priority. isCancelled wins over everything.
                    // The trial branch applies when liveTier is "TRIAL" or isTrial is set, even if
                    // isPro is also true. Otherwise the pro branch applies when liveTier is "PRO"
                    // or isPro is set, and only the remaining case gets activeGreenContainer.
                    // Example: liveTier "PRO" with isTrial and isPro both false gives the pro
                    // container.
                    Card(
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = if (isCancelled) MaterialTheme.colorScheme.surfaceVariant
                            else if (liveTier.value != "TRIAL" && !isTrial) {
                            if (liveTier.value != "PRO" && !isPro) activeGreenContainer
                            else Color(0xFF9333EA).copy(alpha = 0.18f)
                        } else {
                            Color(0xFFFFB300).copy(alpha = 0.15f)
                        }
                        )
                    ) {
                        Row(
                            Modifier.fillMaxWidth().padding(16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight with fill = false lets the text column shrink to leave room
                            // for the badge under SpaceBetween, without forcing it to take all the
                            // spare width; the end padding keeps a gap before the badge.
                            Column(Modifier.weight(1f, fill = false).padding(end = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                Text(
                                    "CURRENT PACKAGE & TIER",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = if (isCancelled) MaterialTheme.colorScheme.onSurfaceVariant
                                    else if (liveTier.value != "TRIAL" && !isTrial) {
                                        // The branch order matches the card container, so the
                                        // heading colour follows the same state as the card.
                                        if (liveTier.value != "PRO" && !isPro) activeGreenText
                                        else Color(0xFFC084FC)
                                    } else {
                                        Color(0xFFFFB300)
                                    },
                                    fontWeight = FontWeight.Bold
                                )
                                // The name is shown exactly as held in liveTierName; it is not
                                // derived from liveTier or the flags.
                                Text(
                                    liveTierName.value,
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.ExtraBold
                                )
                                // The note makes the same four-way choice; for example,
                                // isCancelled true yields the no-charges line whatever the tier or
                                // flags are.
                                Text(
                                    if (isCancelled) "No future charges will occur."
                                    else if (liveTier.value != "TRIAL" && !isTrial) {
                                        if (liveTier.value != "PRO" && !isPro) "Founder's Flagship Appliance • 0 Monthly Fees Forever"
                                        else "Perpetual License • Unlimited Dual SIM SMS & Cloud Relay Webhooks"
                                    } else {
                                        "Auto-charges $49.99 on Day 4 if not cancelled."
                                    },
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                            // Badge surface holds the status label; the colour again mirrors the
                            // tier branches.
                            Surface(
                                shape = RoundedCornerShape(8.dp),
                                color = if (isCancelled) MaterialTheme.colorScheme.outlineVariant
                                else if (liveTier.value != "TRIAL" && !isTrial) {
                                if (liveTier.value != "PRO" && !isPro) activeGreenText
                                else Color(0xFF9333EA)
                            } else {
                                Color(0xFFFFB300)
                            }
                            ) {
                                // The badge content receives the same three flags and the liveTier
                                // state that the colour tests here use.
                                AccountStatusLabel(isCancelled, isTrial, isPro, liveTier)
                            }
                        }
                    }
}
