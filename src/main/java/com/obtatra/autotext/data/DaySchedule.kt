/*
 * Holds one day's enabled flag and time window, defaulting to an enabled 09:00–18:00 day.
 */
package com.obtatra.autotext.data

data class DaySchedule(
    val isEnabled: Boolean = true,
    val startTime: String = "09:00",
    val endTime: String = "18:00"
)
