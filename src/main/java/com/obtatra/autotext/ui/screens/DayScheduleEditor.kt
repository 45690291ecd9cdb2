/*
 * Lets the user choose an end time for the day whose key is in selectedDayKey, either from ten
 * preset buttons or from the platform time picker. Both paths call withUpdatedDay, keeping the
 * day's enabled flag and start time from activeDayConfig. They pass a copied AppSettings to
 * onSettingsChanged and then set showEndTimeDialog to false. End times are stored as zero-padded
 * 24-hour "HH:mm" strings. The editor holds no state of its own, so the highlighted preset follows
 * whatever activeDayConfig the caller passes in next.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.DaySchedule
import com.obtatra.autotext.util.ScheduleUtils

@Composable
fun DayScheduleEditor(
    activeDayConfig: DaySchedule,
    context: Context,
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    selectedDayKey: MutableState<String>,
    showEndTimeDialog: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Ten entries chunk into five full rows of two. With an odd count, the last row would hold
        // one button whose weight(1f) stretches it across the whole width.
        val times = listOf(
            "15:00",
            "16:00",
            "17:00",
            "17:30",
            "18:00",
            "18:30",
            "19:00",
            "20:00",
            "21:00",
            "22:00"
        )

        // Preset end times, two buttons per row
        times.chunked(2).forEach { rowTimes ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 3.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowTimes.forEach { time ->
                    val format24 = time
                    // AM/PM label shown on the button; the 24-hour value is what gets stored
                    val format12 = ScheduleUtils.format12Hour(format24, fallbackHour = 18)

                    // This is an exact string match, so a stored value in any other form, such as
                    // "9:00" without padding, highlights no preset.
                    val isSelected = activeDayConfig.endTime == format24
                    Button(
                        onClick = {
                            val updatedSchedule = settings.schedule.withUpdatedDay(
                                dayKey = selectedDayKey.value,
                                isEnabled = activeDayConfig.isEnabled,
                                startTime = activeDayConfig.startTime,
                                endTime = format24
                            )
                            onSettingsChanged(settings.copy(schedule = updatedSchedule))
                            showEndTimeDialog.value = false
                        },
                        modifier = Modifier.weight(1f),
                        colors = if (isSelected) {
                            // The selected preset keeps the default primary container, while the
                            // others use surfaceVariant. The text colour below switches the same
                            // way so that it stays readable on each.
                            ButtonDefaults.buttonColors()
                        } else {
                            ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.surfaceVariant
                            )
                        }
                    ) {
                        Text(
                            text = format12,
                            color = if (isSelected) {
                                MaterialTheme.colorScheme.onPrimary
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            },
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))
        // Opens TimePickerDialog with is24HourView set to false, so the clock face shows AM/PM. It
        // starts at the parsed stored end time, with 18 and 0 passed as the fallback hour and
        // minute.
        OutlinedButton(
            onClick = {
                val initialTime = ScheduleUtils.parseTimeFlexible(
                    timeText = activeDayConfig.endTime,
                    fallbackHour = 18,
                    fallbackMinute = 0
                )
                android.app.TimePickerDialog(
                    context,
                    { _, hour, minute ->
                        val selectedEndTime = java.lang.String.format(java.util.Locale.US, "%02d:%02d", hour, minute)
                        // The picker reports an hour from 0 to 23 and a minute. "%02d:%02d" pads
                        // both values, so hour 7 and minute 5 become "07:05", which matches the
                        // preset format. Locale.US keeps the digits ASCII whatever the device
                        // locale is.
                        val updatedSchedule = settings.schedule.withUpdatedDay(
                            dayKey = selectedDayKey.value,
                            isEnabled = activeDayConfig.isEnabled,
                            startTime = activeDayConfig.startTime,
                            endTime = selectedEndTime
                        )
                        onSettingsChanged(settings.copy(schedule = updatedSchedule))
                        // This listener runs only when a time is confirmed. Cancelling the picker
                        // does not call it, so the caller's dialog stays open and the settings are
                        // left unchanged.
                        showEndTimeDialog.value = false
                    },
                    initialTime.hour,
                    initialTime.minute,
                    false
                ).show()
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Custom time...")
        }
    }
}
