package com.obtatra.autotext.util

import android.accounts.AccountManager
import android.content.Context
import android.provider.CalendarContract

/** A Google account on the device (its name is the account's email) and its synced calendars. */
data class GoogleCalendarAccount(val name: String) {
    /** (calendar id, display name) pairs from the device's calendar provider; empty without access. */
    fun calendars(context: Context): List<Pair<String, String>> = try {
        // Only calendars whose ACCOUNT_NAME equals this account's name. A null cursor gives an
        // empty list. Ids are the numeric _ID as text, and a null display name becomes "".
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME),
            "${CalendarContract.Calendars.ACCOUNT_NAME} = ?", arrayOf(name), null
        )?.use { c -> buildList { while (c.moveToNext()) add(c.getLong(0).toString() to c.getString(1).orEmpty()) } }.orEmpty()
    } catch (_: SecurityException) {
        // Without calendar permission the query throws SecurityException, which gives an empty
        // list instead of a crash.
        emptyList()
    }

    companion object {
        /** The device's Google accounts. */
        fun list(context: Context): List<GoogleCalendarAccount> =
            AccountManager.get(context).getAccountsByType("com.google").map { GoogleCalendarAccount(it.name) }
    }
}
