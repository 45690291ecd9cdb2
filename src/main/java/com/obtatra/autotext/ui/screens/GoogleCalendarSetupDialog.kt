/*
 * Lets the user pick a Google account and one of its calendars, or type a calendar email, and
 * saves the choice into settings. All choices live in remembered state inside
 * GoogleCalendarSetupDialog. The account and calendar lists reload when refreshTrigger changes,
 * and the calendars also reload when the selected account changes. The chosen copy of settings is
 * rebuilt on every recomposition and written out only when Connect is pressed.
 * GoogleCalendarSetupDialogClicks holds connect and account-select bodies that take these state
 * holders as parameters.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.util.GoogleCalendarAccount

/**
 * Picks the Google account and calendar the AI books into (accounts from the device's
 * AccountManager, calendars from its calendar provider) and saves them as the aiSmsCalendar* settings.
 */
@Composable
internal fun GoogleCalendarSetupDialog(settings: AppSettings, onSettingsChanged: (AppSettings) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val isConnected = remember { mutableStateOf(settings.aiSmsCalendarConnected) }
    val selectedAccountName = remember { mutableStateOf(settings.aiSmsCalendarAccountName) }
    // A blank stored calendar id means no calendar is chosen, so it becomes null and no calendar
    // chip starts selected.
    val selectedCalendarId = remember { mutableStateOf(settings.aiSmsCalendarId.ifBlank { null }) }
    val selectedCalendarDisplayName = remember { mutableStateOf(settings.aiSmsCalendarDisplayName) }
    // Prefilled with the stored email only when no account is stored. Otherwise the field starts
    // empty and the email falls back to the account name.
    val manualCalendarEmail = remember { mutableStateOf(if (settings.aiSmsCalendarAccountName.isBlank()) settings.aiSmsCalendarEmail else "") }
    val lastSyncTime = remember { mutableLongStateOf(0L) }
    val refreshTrigger = remember { mutableIntStateOf(0) }
    // Bumping refreshTrigger reruns both lookups, while changing the account reruns only the
    // calendar lookup, which may run with a blank name when no account is chosen.
    val accounts = remember(refreshTrigger.intValue) { GoogleCalendarAccount.list(context) }
    val calendars = remember(selectedAccountName.value, refreshTrigger.intValue) { GoogleCalendarAccount(selectedAccountName.value).calendars(context) }
    // The choice so far; connect saves it with the calendar email and the connected flag.
    val chosen = settings.copy(
        aiSmsCalendarAccountName = selectedAccountName.value,
        aiSmsCalendarEmail = manualCalendarEmail.value.ifBlank { selectedAccountName.value },
        aiSmsCalendarId = selectedCalendarId.value.orEmpty(),
        aiSmsCalendarDisplayName = if (selectedCalendarId.value == null) "" else selectedCalendarDisplayName.value
    )
    // Connect is enabled only while chosen has a non-blank email, so with no account picked and an
    // empty field it stays disabled.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Google Calendar") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                GoogleCalendarSetupDialogStatusRow(isConnected, selectedCalendarDisplayName, selectedAccountName, manualCalendarEmail)
                Text("Google account", style = MaterialTheme.typography.labelMedium)
                // With no accounts only this note shows, and the chip loop below renders nothing.
                if (accounts.isEmpty()) Text("No Google account on this phone.", style = MaterialTheme.typography.bodySmall)
                accounts.forEach { account ->
                    FilterChip(
                        selected = account.name == selectedAccountName.value,
                        onClick = GoogleCalendarSelectAccountClick(account, selectedAccountName, lastSyncTime, selectedCalendarId, refreshTrigger),
                        label = { Text(account.name) }
                    )
                }
                // The Calendar heading appears only when the selected account has calendars.
                if (calendars.isNotEmpty()) Text("Calendar", style = MaterialTheme.typography.labelMedium)
                // A chip stores the id and its display name together, and chosen blanks the name
                // whenever the id is null, so the saved name matches the saved id.
                calendars.forEach { (id, name) ->
                    FilterChip(
                        selected = id == selectedCalendarId.value,
                        onClick = { selectedCalendarId.value = id; selectedCalendarDisplayName.value = name },
                        label = { Text(name) }
                    )
                }
                // A typed email takes precedence over the account name in chosen.
                OutlinedTextField(
                    value = manualCalendarEmail.value,
                    onValueChange = { manualCalendarEmail.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Calendar email (optional)") },
                    singleLine = true
                )
            }
        },
        confirmButton = {
            Button(
                onClick = GoogleCalendarConnectClick({ email -> onSettingsChanged(chosen.copy(aiSmsCalendarConnected = true, aiSmsCalendarEmail = email)) }, chosen, context, onDismiss, isConnected),
                enabled = chosen.aiSmsCalendarEmail.isNotBlank()
            ) { Text("Connect Calendar") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/** Click bodies of the calendar setup dialog. */
object GoogleCalendarSetupDialogClicks {
    /** Hands the chosen calendar's email to [onConnect] (which saves it), marks it connected and closes. */
    fun connect(onConnect: (String) -> Unit, settings: AppSettings, context: Context, onDismiss: () -> Unit, isConnected: MutableState<Boolean>) {
        // Connected is marked before saving, and onDismiss runs last, after the save and the
        // toast.
        isConnected.value = true
        // Passes the email from the given settings, and the caller decides what to save with it.
        onConnect(settings.aiSmsCalendarEmail)
        Toast.makeText(context, "📅 Calendar Connected", Toast.LENGTH_SHORT).show()
        onDismiss()
    }

    /** Picks [account]: its calendars are reloaded and the calendar choice starts over. */
    fun selectAccount(account: GoogleCalendarAccount, selectedAccountName: MutableState<String>, lastSyncTime: MutableLongState, selectedCalendarId: MutableState<String?>, refreshTrigger: MutableIntState) {
        // A new account makes the old calendar id meaningless, so the choice is cleared before the
        // calendars reload.
        selectedAccountName.value = account.name
        selectedCalendarId.value = null
        // Records when the pick happened, in epoch milliseconds.
        lastSyncTime.longValue = System.currentTimeMillis()
        // Any remember keyed on this counter recomputes, as the dialog's account and calendar
        // lookups are.
        refreshTrigger.intValue++
    }
}
