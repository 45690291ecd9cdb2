/*
 * Renders an editable business profile card for a lazy list item, with single-line fields for
 * business name, account email and trade. The text each field shows comes from a MutableState
 * owned by the caller. Every keystroke writes that state, then hands onSettingsChanged a copy of
 * settings with just that one property replaced. Each copy is built from the settings passed to
 * the current composition, so an earlier edit is kept in later copies only once the caller passes
 * the updated settings back in.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obtatra.autotext.data.AppSettings

// Business profile card shown as an item of the customer account portal list.
@Composable
internal fun LazyItemScope.CustomerAccountCard(
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    businessNameInput: MutableState<String>,
    customerEmailInput: MutableState<String>,
    tradeInput: MutableState<String>,
) {
    // Rounded 16dp card whose surfaceVariant fill is drawn at 50% alpha, so the list background
    // shows through it.
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        ),
    ) {
        Column(Modifier.padding(16.dp)) {
            // Header row with the icon and bold title centred vertically and 8dp between them. The
            // icon has no content description, so accessibility services read only the title.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Business, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(8.dp))
                Text("Business Profile", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            }
            // A 12dp gap separates the header from the first field, and the fields below are
            // spaced 10dp apart.
            Spacer(Modifier.height(12.dp))
            // The field reads businessNameInput rather than settings.businessName, so typed text
            // appears at once, before the caller returns new settings. Typing "abc" makes three
            // callbacks, the last with businessName = "abc".
            OutlinedTextField(
                value = businessNameInput.value,
                onValueChange = { businessNameInput.value = it; onSettingsChanged(settings.copy(businessName = it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Business name") },
                leadingIcon = { Icon(Icons.Default.Business, contentDescription = null) },
                singleLine = true,
            )
            Spacer(Modifier.height(10.dp))
            // Same pattern as the business name: customerEmailInput drives what is shown, and each
            // edit sends settings with only customerEmail replaced. The raw text is sent as
            // typed, so a partial or empty address reaches onSettingsChanged.
            OutlinedTextField(
                value = customerEmailInput.value,
                onValueChange = { customerEmailInput.value = it; onSettingsChanged(settings.copy(customerEmail = it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Account email") },
                leadingIcon = { Icon(Icons.Default.Email, contentDescription = null) },
                supportingText = { Text("Email linked to your customer account") },
                singleLine = true,
            )
            Spacer(Modifier.height(10.dp))
            // Same pattern for trade: tradeInput is updated first, then a copy of settings with
            // only voiceIndustryTrade changed is sent.
            OutlinedTextField(
                value = tradeInput.value,
                onValueChange = { tradeInput.value = it; onSettingsChanged(settings.copy(voiceIndustryTrade = it)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Trade") },
                leadingIcon = { Icon(Icons.Default.Build, contentDescription = null) },
                singleLine = true,
            )
        }
    }
}
