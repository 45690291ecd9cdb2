/*
 * Models a weekly schedule in which explicit per-day entries override the shared default times and
 * active days. withUpdatedDay returns a copy that holds explicit entries for all seven weekdays.
 */
package com.obtatra.autotext.data

data class AppSchedule(
    val startTime: String = "09:00",
    val endTime: String = "18:00",
    val activeDays: List<String> = listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY"),
    val daySchedules: Map<String, DaySchedule> = emptyMap()
) {
    fun getDaySchedule(day: String): DaySchedule {
        val upperDay = day.uppercase()
        // A day with no explicit entry falls back to the shared times and is enabled only if it is
        // in activeDays; for example, a default "sunday" yields a disabled 09:00–18:00 day.
        return daySchedules[upperDay] ?: DaySchedule(
            isEnabled = upperDay in activeDays.map { it.uppercase() },
            startTime = startTime,
            endTime = endTime
        )
    }

    fun withUpdatedDay(dayKey: String, isEnabled: Boolean, startTime: String, endTime: String): AppSchedule {
        val upperDay = dayKey.uppercase()
        val allWeekdays = listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY")
        val currentSchedules = allWeekdays.associateWith { d ->
            if (d == upperDay) DaySchedule(isEnabled, startTime, endTime) else getDaySchedule(d)
        }
        // Rebuilt from the enabled flags in Monday-to-Sunday order, so activeDays matches
        // daySchedules.
        val newActiveDays = currentSchedules.filterValues { it.isEnabled }.keys.toList()
        return copy(activeDays = newActiveDays, daySchedules = currentSchedules)
    }
}
