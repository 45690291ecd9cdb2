/*
 * Builds the first tab's settings screen from three cards: the missed-call text with three views
 * (editable template with tag chips, a template library, and a filled-in preview), a card of reply
 * rules, and the business-hours card. The screen keeps no copy of the settings. Each control shown
 * here builds a changed copy with settings.copy and hands it to onSettingsChanged, so the display
 * only moves once the caller passes the new settings back in. Only the chosen studio view is
 * remembered locally. The day editor writes HH:mm strings into the schedule, and
 * pushGreetingToVapi sends the status and greeting to the assistant backend off the main thread.
 */
package com.obtatra.autotext.ui.screens

import com.obtatra.autotext.remote.postJson
import android.app.TimePickerDialog
import android.content.Context
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.DaySchedule
import com.obtatra.autotext.util.AppBranding
import com.obtatra.autotext.util.ScheduleUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The first entry is the default template of a freshly built AppSettings, so picking it restores
 * the default. The other two use the same brace tags that the preview view fills in.
 */
private val templateLibrary = listOf(
    AppSettings().messageTemplate,
    "Hi{name}, this is {business_name}. Sorry I missed you — I'm {activity}. I'll call you back soon.",
    "Thanks for calling {business_name}! We're {activity} right now. Book a time here: {booking_link}",
)

/** Tab 1: the missed-call auto-text template, the contractor status and the business hours. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AutoSmsScreen(settings: AppSettings, onSettingsChanged: (AppSettings) -> Unit) {
    // Both are handed down: the scope and context to StatusActivityChipsContent, and the context
    // also to the business-hours card.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Index of the studio view. 0 edits the template, 1 lists the library, and any other value
    // shows the preview. It is held by remember, so it goes back to 0 whenever this screen leaves
    // composition and returns.
    val selectedStudioTab = remember { mutableIntStateOf(0) }
    // Upper-case keys that the dropdown puts into selectedDay and that saveDay passes to the
    // schedule.
    val daysOfWeek = listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY")
    // Each key is lowercased, then its first letter capitalised: "WEDNESDAY" becomes "wednesday"
    // and then "Wednesday".
    val dayLabels = daysOfWeek.associateWith { it.lowercase().replaceFirstChar { c -> c.uppercase() } }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Missed-Call Auto Text", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    // PromptStudioTabs gets the state object itself, so a tab click can switch the
                    // view chosen just below.
                    TabRow(selectedTabIndex = selectedStudioTab.intValue) { PromptStudioTabs(selectedStudioTab) }
                    // In the preview branch, a template beginning "Hi{name}," shows as "Hi Alex,".
                    // The leading space belongs to the replacement because the library templates
                    // put {name} straight after "Hi". The other tags take the business name,
                    // activity and goal link from the settings.
                    when (selectedStudioTab.intValue) {
                        0 -> {
                            // Each keystroke saves the whole template through onSettingsChanged.
                            // The field shows settings.messageTemplate, so typed text appears only
                            // once the caller feeds the updated settings back.
                            OutlinedTextField(
                                value = settings.messageTemplate,
                                onValueChange = { onSettingsChanged(settings.copy(messageTemplate = it)) },
                                label = { Text("Message template") },
                                modifier = Modifier.fillMaxWidth(),
                            )
                            // The tag chips get the callback and current settings so a chip can
                            // write a new template.
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) { PromptTagChips(onSettingsChanged, settings) }
                        }
                        // Tapping a library template makes it the message template.
                        1 -> templateLibrary.forEach { template ->
                            OutlinedCard(Modifier.fillMaxWidth().clickable { onSettingsChanged(settings.copy(messageTemplate = template)); selectedStudioTab.intValue = 0 }) {
                                Text(template, Modifier.padding(12.dp), style = MaterialTheme.typography.bodySmall)
                            }
                        }
                        // The message as a caller would receive it, with the tags filled from the settings.
                        else -> Text(
                            settings.messageTemplate
                                .replace("{name}", " Alex")
                                .replace("{business_name}", settings.businessName)
                                .replace("{activity}", settings.contractorActivity)
                                .replace("{booking_link}", settings.contractorGoalLink),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    Text("Your status right now", style = MaterialTheme.typography.labelLarge)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        StatusActivityChipsContent(settings, onSettingsChanged, coroutineScope, context)
                    }
                }
            }
        }
        item {
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each row writes one field through a fresh copy of the current settings. This
                    // card only stores and displays the values.
                    SwitchRow("Skip saved contacts", settings.excludeSavedContacts) { onSettingsChanged(settings.copy(excludeSavedContacts = it)) }
                    // Both numbers go through NumberField, which drops input that isn't a whole
                    // number, so only parsed Ints reach the settings.
                    NumberField("Delay before replying (seconds)", settings.jitterDelaySeconds) { onSettingsChanged(settings.copy(jitterDelaySeconds = it)) }
                    NumberField("Cooldown per number (hours)", settings.cooldownHours) { onSettingsChanged(settings.copy(cooldownHours = it)) }
                    // This stores a single flag. It doesn't change the day schedule edited in the
                    // card below.
                    SwitchRow("Reply only in business hours", settings.businessHoursEnabled) { onSettingsChanged(settings.copy(businessHoursEnabled = it)) }
                }
            }
        }
        item { AutoSmsScreenCardItem(settings, daysOfWeek, onSettingsChanged, context, dayLabels) }
    }
}

/**
 * weight(1f) gives the label the remaining width, which pushes the switch to the end of the row.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Shows an Int as text and reports only text that toIntOrNull accepts. An empty field, a lone
 * minus sign or a number past Int range is ignored, so the field redraws with the caller's last
 * value. For example, typing "3a" after "3" leaves 3 in place.
 */
@Composable
private fun NumberField(label: String, value: Int, onValueChange: (Int) -> Unit) {
    OutlinedTextField(
        value = value.toString(),
        onValueChange = { text -> text.toIntOrNull()?.let(onValueChange) },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** One day of the business hours: day picker, open switch, start time and end time (DayScheduleEditor). */
@Composable
internal fun ColumnScope.AutoSmsDayContent(
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    context: Context,
    daysOfWeek: List<String>,
    selectedDay: MutableState<String>,
    dayLabels: Map<String, String>,
    daySchedule: DaySchedule,
    showStartTimePicker: MutableState<Boolean>,
    startTimeDisplay: String,
    showEndTimePicker: MutableState<Boolean>,
    endTimeDisplay: String,
    showDayDropdown: MutableState<Boolean>,
) {
    // All changes made here go through this helper. It rewrites the selected day with the given
    // open flag and start time but always reuses the day's current end time, so the switch and the
    // opening picker leave the closing time alone. The closing time is edited by
    // DayScheduleEditor, which gets the same settings and callback.
    fun saveDay(isEnabled: Boolean, startTime: String) = onSettingsChanged(
        settings.copy(schedule = settings.schedule.withUpdatedDay(selectedDay.value, isEnabled, startTime, daySchedule.endTime)),
    )
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Business Hours", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                // If a key has no label, the raw key is shown.
                OutlinedButton(onClick = { showDayDropdown.value = true }) { Text(dayLabels[selectedDay.value] ?: selectedDay.value) }
                DropdownMenu(expanded = showDayDropdown.value, onDismissRequest = { showDayDropdown.value = false }) {
                    // Picking a day only sets selectedDay and closes the menu. daySchedule and the
                    // displayed times arrive as parameters, so this function doesn't look up the
                    // new day itself.
                    daysOfWeek.forEach { day ->
                        DropdownMenuItem(text = { Text(dayLabels[day] ?: day) }, onClick = { selectedDay.value = day; showDayDropdown.value = false })
                    }
                }
            }
            Text(if (daySchedule.isEnabled) "Open" else "Closed")
            // Toggling keeps the day's current start time and saves only the new open flag.
            Switch(checked = daySchedule.isEnabled, onCheckedChange = { saveDay(it, daySchedule.startTime) })
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // These buttons only raise flags. The pickers below open when the flags are read on
            // the next recomposition.
            OutlinedButton(onClick = { showStartTimePicker.value = true }, modifier = Modifier.weight(1f)) { Text("Opens $startTimeDisplay") }
            OutlinedButton(onClick = { showEndTimePicker.value = true }, modifier = Modifier.weight(1f)) { Text("Closes $endTimeDisplay") }
        }
    }
    // LaunchedEffect(Unit) runs once for as long as the flag stays true, so the platform dialog is
    // shown once rather than on every recomposition. The dismiss listener clears the flag, which
    // removes the effect so a later tap can open a fresh dialog.
    if (showStartTimePicker.value) {
        LaunchedEffect(Unit) {
            // If the stored start time can't be parsed, the picker opens at 09:00.
            val initialTime = ScheduleUtils.parseTimeFlexible(daySchedule.startTime, fallbackHour = 9, fallbackMinute = 0)
            // The false argument asks for a 12-hour clock face, but the callback always receives a
            // 0–23 hour, which is saved zero-padded in 24-hour form: 7:05 PM is stored as "19:05".
            // Locale.US keeps the digits ASCII whatever the device locale.
            TimePickerDialog(
                context,
                { _, hour, minute -> saveDay(daySchedule.isEnabled, String.format(java.util.Locale.US, "%02d:%02d", hour, minute)) },
                initialTime.hour,
                initialTime.minute,
                false,
            ).apply { setOnDismissListener { showStartTimePicker.value = false } }.show()
        }
    }
    // The closing time uses a Compose dialog around DayScheduleEditor instead of the platform
    // picker. Its only button is labelled Cancel and just closes it, so any save of the end time
    // has to come from DayScheduleEditor, which also receives showEndTimePicker.
    if (showEndTimePicker.value) {
        AlertDialog(
            onDismissRequest = { showEndTimePicker.value = false },
            title = { Text("${dayLabels[selectedDay.value] ?: selectedDay.value} closing time") },
            text = { DayScheduleEditor(daySchedule, context, settings, onSettingsChanged, selectedDay, showEndTimePicker) },
            confirmButton = { TextButton(onClick = { showEndTimePicker.value = false }) { Text("Cancel") } },
        )
    }
}

/** A chip that appends its tag to the message template. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.PromptTagChip(text: String, onClick: () -> Unit) {
    AssistChip(onClick = onClick, label = { Text(text) })
}

/** A contractor status chip, highlighted when [currentActivity] is its stored [value]. */
@Composable
internal fun StatusActivityChip(label: String, value: String, currentActivity: String, onClick: () -> Unit) {
    // Selection is an exact string match, so a stored activity that differs in case or spacing
    // highlights no chip.
    FilterChip(selected = currentActivity == value, onClick = onClick, label = { Text(label) })
}

/**
 * Sends the contractor's status and the greeting with {activity} filled in to the voice
 * assistant. A failed push is logged; the status is already saved locally.
 */
suspend fun pushGreetingToVapi(settings: AppSettings): Unit = withContext(Dispatchers.IO) {
    // Everything, including building the JSON, runs inside withContext(Dispatchers.IO), so callers
    // may start it from the main thread. Every exception is caught here, so the caller can't tell
    // whether the push reached the server.
    try {
        val json = JSONObject().apply {
            put("licenseKey", settings.licenseKey)
            put("contractorActivity", settings.contractorActivity)
            // Only {activity} is filled before sending, and any other tag in the greeting goes out
            // as written. For example, "We're {activity}" with activity "on a job" is sent as
            // "We're on a job".
            put("greeting", settings.voiceReceptionistGreeting.replace("{activity}", settings.contractorActivity))
        }
        // The reply body is never read, only its status.
        val connection = postJson("${AppBranding.assistantUrl}/api/vapi/greeting", json)
        // Reading responseCode makes the call wait for the server's status before the connection
        // is closed. The code itself is not checked, so an error status is not logged.
        connection.responseCode
        connection.disconnect()
    } catch (e: Exception) {
        Log.w("AutoSmsScreen", "Greeting push failed: ${e.message}")
    }
}
