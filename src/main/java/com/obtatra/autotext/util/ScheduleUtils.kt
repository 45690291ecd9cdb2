/*
 * Turns loosely typed clock times into LocalTime, falling back to the caller's hour and minute
 * when the text is not valid. format12Hour uses that parser and prints the result as 12-hour text.
 */
package com.obtatra.autotext.util

import java.time.LocalTime
import java.util.Locale

/** Parses and formats the "HH:mm" times stored in the business-hours schedule. */
object ScheduleUtils {
    /**
     * Accepts a one- or two-digit hour, an optional two-digit minute, and an optional am/pm suffix
     * in any case. Spaces are allowed around each part.
     */
    private val timePattern = Regex("""^\s*(\d{1,2})(?::(\d{2}))?\s*([aApP][mM])?\s*$""")

    /** Reads "18:30", "9:05", "6 PM" or "6:30pm"; anything else gives the fallback time. */
    fun parseTimeFlexible(timeText: String, fallbackHour: Int, fallbackMinute: Int): LocalTime {
        val match = timePattern.find(timeText) ?: return LocalTime.of(fallbackHour, fallbackMinute)
        var hour = match.groupValues[1].toInt()
        val minute = match.groupValues[2].ifEmpty { "0" }.toInt()
        val amPm = match.groupValues[3].uppercase()
        if (amPm.isNotEmpty()) {
            // With a suffix the hour must be between 1 and 12, so "13 PM" falls back.
            if (hour !in 1..12) return LocalTime.of(fallbackHour, fallbackMinute)
            // For example, 12 AM gives 12 % 12 + 0 = 0, 12 PM gives 12, and 6 PM gives 18.
            hour = hour % 12 + if (amPm == "PM") 12 else 0
        }
        // Without a suffix, "25:00" or "9:75" falls back here.
        if (hour !in 0..23 || minute !in 0..59) return LocalTime.of(fallbackHour, fallbackMinute)
        return LocalTime.of(hour, minute)
    }

    /** "18:00" -> "6:00 PM". */
    fun format12Hour(time: String, fallbackHour: Int): String {
        val t = parseTimeFlexible(time, fallbackHour, 0)
        // Hour 0 maps to 12 AM and hour 18 to 6 PM. Unparseable input prints the fallback hour at
        // minute 0.
        val hour12 = if (t.hour % 12 == 0) 12 else t.hour % 12
        return String.format(Locale.US, "%d:%02d %s", hour12, t.minute, if (t.hour < 12) "AM" else "PM")
    }
}
