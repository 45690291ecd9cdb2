/*
 * Draws a compact single-line count of the remaining voice minutes from a shared double state, in
 * black extra-bold 11sp text with small padding.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun CustomerAccountPortalDialogMinutesText(liveVoiceMinutesBalance: MutableDoubleState) {
                                    // toInt truncates toward zero, so a balance of 12.9 shows "12
                                    // Mins Left". Reading doubleValue here makes the text
                                    // recompose whenever the balance changes.
                                    Text(
                                        "${liveVoiceMinutesBalance.doubleValue.toInt()} Mins Left",
                                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                        color = Color.Black,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.ExtraBold,
                                        maxLines = 1
                                    )
}
