/*
 * Builds the dashboard cards as Compose functions that display values and report changes through
 * callbacks, without saving anything themselves. Each card wraps its content in DashboardCard,
 * which looks up the title by the card's id. Most figures go through FigureRow, with the label on
 * the left and a bold value on the right. Counts, formats and settings arrive as parameters, so a
 * card changes only when its caller recomposes it with new values. HardwareStatusCard alone reads
 * the device itself, for the battery level and two permissions.
 */
package com.obtatra.autotext.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.BatteryManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.EmeraldSuccess
import com.obtatra.autotext.ui.theme.GrayPaused
import java.text.NumberFormat
import java.util.Locale

/** The frame every dashboard card shares: a title from [dashboardCardTitles] over the content. */
@Composable
private fun DashboardCard(cardId: String, content: @Composable ColumnScope.() -> Unit) {
    // Full width with rounded corners, so cards stacked in a list line up edge to edge.
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // An id with no entry in dashboardCardTitles shows the raw id as its title instead of
            // failing.
            Text(dashboardCardTitles[cardId] ?: cardId, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/** One "label ... value" line of a card. */
@Composable
private fun FigureRow(label: String, value: String) {
    // SpaceBetween pins the label to the left edge and the value to the right edge of the row.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun FollowUpsCard(successfulSmsReplies: Int, liveSyncedCallsCount: Int) = DashboardCard("FOLLOW_UPS") {
    FigureRow("Texted back", "$successfulSmsReplies")
    FigureRow("Calls handled by AI", "$liveSyncedCallsCount")
    // The total is the sum of both counts, e.g. 4 texted back and 2 AI calls give 6.
    FigureRow("Total follow-ups", "${successfulSmsReplies + liveSyncedCallsCount}")
}

@Composable
internal fun SmsMetricsCard(successfulSmsReplies: Int, totalMissedCalls: Int, settings: AppSettings) = DashboardCard("SMS_METRICS") {
    FigureRow("Missed calls", "$totalMissedCalls")
    FigureRow("Auto-texts sent", "$successfulSmsReplies")
    // Whole-number percent by integer division, so it truncates: 3 texts for 7 missed calls is 300
    // / 7 = 42%. With no missed calls the dash avoids dividing by zero.
    FigureRow("Reply rate", if (totalMissedCalls > 0) "${successfulSmsReplies * 100 / totalMissedCalls}%" else "—")
    // Follows the master flag only, the same flag the hero card's switch reports.
    Text(if (settings.masterEnabled) "Auto-texting is on" else "Auto-texting is paused", style = MaterialTheme.typography.bodySmall)
}

@Composable
internal fun VoiceMetricsCard(liveAiCallsCount: Int, liveMinutesUsed: Int, settings: AppSettings, onNavigateToNumbers: () -> Unit) = DashboardCard("VOICE_METRICS") {
    FigureRow("AI calls answered", "$liveAiCallsCount")
    FigureRow("Minutes used", "$liveMinutesUsed")
    FigureRow("Voice receptionist", if (settings.voiceReceptionistEnabled) "On" else "Off")
    // Navigation is left to the caller through onNavigateToNumbers.
    TextButton(onClick = onNavigateToNumbers) { Text("Open Voice AI") }
}

@Composable
internal fun HeroApplianceCard(settings: AppSettings, pulseAlpha: Float, onEnabledChange: (Boolean) -> Unit) = DashboardCard("HERO") {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The dot pulses only while the appliance is on.
        Surface(
            modifier = Modifier.size(12.dp).alpha(if (settings.masterEnabled) pulseAlpha else 1f),
            shape = CircleShape,
            color = if (settings.masterEnabled) EmeraldSuccess else GrayPaused,
        ) {}
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the label the leftover width, which pushes the switch to the end of the
        // row.
        Text(if (settings.masterEnabled) "ACTIVE: replying to missed calls" else "PAUSED", modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
        // The switch shows settings.masterEnabled and only reports the new value, so it moves once
        // the caller passes in updated settings.
        Switch(checked = settings.masterEnabled, onCheckedChange = onEnabledChange)
    }
}

@Composable
internal fun HardwareStatusCard(settings: AppSettings) = DashboardCard("HARDWARE") {
    val context = LocalContext.current
    // The level is read once when the card enters composition, because remember has no keys, so it
    // does not track later charging. A missing BatteryManager shows 0%.
    val battery = remember { (context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager)?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0 }
    // Permissions are checked again on every recomposition, so a grant made outside the app shows
    // on the next redraw.
    fun granted(permission: String) = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    // A negative slot means no preference. Otherwise the zero-based slot is shown one-based, so
    // slot 0 reads SIM 1.
    FigureRow("SIM", if (settings.preferredSimSlot < 0) "Default" else "SIM ${settings.preferredSimSlot + 1}")
    FigureRow("Battery", "$battery%")
    FigureRow("Call log access", if (granted(Manifest.permission.READ_CALL_LOG)) "Granted" else "Missing")
    FigureRow("SMS sending", if (granted(Manifest.permission.SEND_SMS)) "Granted" else "Missing")
}

@Composable
internal fun SavedRevenueCard(estimatedSavedRevenue: Int, currencyFormat: NumberFormat, settings: AppSettings, onRevenueChange: (Int) -> Unit) = DashboardCard("REVENUE") {
    // The look of the amount depends entirely on the NumberFormat the caller passes in.
    Text(currencyFormat.format(estimatedSavedRevenue), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    Text("Estimated from texted-back calls × average job value", style = MaterialTheme.typography.bodySmall)
    // The field keeps its own text so it can be emptied while typing; only whole numbers are saved.
    var revenueText by remember(settings.revenue) { mutableStateOf(settings.revenue.toString()) }
    // Because the text is remembered under settings.revenue, it resets whenever the saved value
    // changes. Every keystroke updates the text, but onRevenueChange runs only for input that
    // parses as Int. Typing 250 saves 2, then 25, then 250, while an empty field or 25a saves
    // nothing.
    OutlinedTextField(
        value = revenueText,
        onValueChange = { revenueText = it; it.toIntOrNull()?.let(onRevenueChange) },
        label = { Text("Average job value ($)") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * The plan name follows only settings.voiceSubscriptionActive. The minute figures are shown as
 * given, even when usage exceeds the quota.
 */
@Composable
internal fun CostAndQuotaCard(liveMinutesUsed: Int, liveQuotaMinutes: Int, liveOverageAmount: Double, settings: AppSettings) = DashboardCard("COST_QUOTA") {
    FigureRow("Plan", if (settings.voiceSubscriptionActive) "Voice Pro" else "No voice plan")
    FigureRow("Minutes", "$liveMinutesUsed / $liveQuotaMinutes")
    // Progress is the used share of the quota clamped to 0..1, so 150 of 100 minutes shows a full
    // bar. A quota of 0 shows an empty bar instead of dividing by zero.
    LinearProgressIndicator(
        progress = { if (liveQuotaMinutes > 0) (liveMinutesUsed.toFloat() / liveQuotaMinutes).coerceIn(0f, 1f) else 0f },
        modifier = Modifier.fillMaxWidth(),
    )
    // Locale.US fixes the decimal point and two places, e.g. 3.456 prints as $3.46.
    FigureRow("Overage", String.format(Locale.US, "$%.2f", liveOverageAmount))
}
