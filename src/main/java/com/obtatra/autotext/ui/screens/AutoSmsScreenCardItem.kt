/*
 * Renders one lazy-list card showing the schedule for a chosen weekday. The card keeps only view
 * state here: the selected day and the visibility of the two time pickers and the day dropdown.
 * The chosen day's schedule is looked up from the settings, and its start and end times are turned
 * into display strings. Everything is then passed to AutoSmsDayContent, which reports edits
 * through onSettingsChanged.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.util.ScheduleUtils
import java.time.LocalDate

@Composable
internal fun LazyItemScope.AutoSmsScreenCardItem(
    settings: AppSettings,
    daysOfWeek: List<String>,
    onSettingsChanged: (AppSettings) -> Unit,
    context: Context,
    dayLabels: Map<String, String>
) {
    // remember() with mutableStateOf persists across recompositions for these UI-only states
    val selectedDay = remember { mutableStateOf(
        try {
            // Runs once per composition lifetime, e.g. "TUESDAY", kept only if daysOfWeek contains
            // it, otherwise "MONDAY".
            LocalDate.now().dayOfWeek.name.uppercase().let {
                if (daysOfWeek.contains(it)) it else "MONDAY"
            }
        } catch (e: Exception) { "MONDAY" }
    ) }
    // All three flags start false, so no picker or dropdown is open when the card first appears.
    val showStartTimePicker = remember { mutableStateOf(false) }
    val showEndTimePicker = remember { mutableStateOf(false) }
    val showDayDropdown = remember { mutableStateOf(false) }

    // Not remembered, so a new settings value or selected day yields the matching schedule on
    // recomposition.
    val daySchedule = settings.schedule.getDaySchedule(selectedDay.value)
    
    val startTimeDisplay = remember(daySchedule.startTime) {
        // Reformatted only when startTime changes; the end time below likewise passes 18 instead
        // of 9.
        ScheduleUtils.format12Hour(daySchedule.startTime, 9)
    }

    val endTimeDisplay = remember(daySchedule.endTime) {
        ScheduleUtils.format12Hour(daySchedule.endTime, 18)
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp)
    ) {
        // MutableState holders are passed rather than values, so the child can change the day or
        // flags and recompose this card.
        AutoSmsDayContent(
            settings = settings,
            onSettingsChanged = onSettingsChanged,
            context = context,
            daysOfWeek = daysOfWeek,
            selectedDay = selectedDay,
            dayLabels = dayLabels,
            daySchedule = daySchedule,
            showStartTimePicker = showStartTimePicker,
            startTimeDisplay = startTimeDisplay,
            showEndTimePicker = showEndTimePicker,
            endTimeDisplay = endTimeDisplay,
            showDayDropdown = showDayDropdown
        )
    }
}
