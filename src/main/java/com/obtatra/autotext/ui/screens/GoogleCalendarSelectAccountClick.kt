/*
 * Packages account selection as a no-argument callable: the constructor captures the chosen
 * account plus four mutable state holders, and each invoke forwards them, in that order, to
 * GoogleCalendarSetupDialogClicks.selectAccount.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.util.GoogleCalendarAccount

class GoogleCalendarSelectAccountClick(val account: GoogleCalendarAccount, val selectedAccountName: MutableState<String>, val lastSyncTime: MutableLongState, val selectedCalendarId: MutableState<String?>, val refreshTrigger: MutableIntState) : Function0<Unit> {
    override fun invoke() {
        return GoogleCalendarSetupDialogClicks.selectAccount(
account, selectedAccountName, lastSyncTime, selectedCalendarId, refreshTrigger         )
    }
}
