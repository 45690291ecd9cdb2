/*
 * Unit tests for the time parsing and formatting helpers and for AppSchedule.withUpdatedDay.
 */
package com.obtatra.autotext.dash

import com.obtatra.autotext.data.AppSchedule
import com.obtatra.autotext.util.ScheduleUtils
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Test

class ScheduleRulesTest {
    @Test
    fun parsesAndFormatsTimes() {
        assertEquals(LocalTime.of(18, 30), ScheduleUtils.parseTimeFlexible("6:30pm", 9, 0))
        assertEquals(LocalTime.of(0, 0), ScheduleUtils.parseTimeFlexible("12 AM", 9, 0))
        // "25:00" is out of range, so both fallback parts come back: 9:05.
        assertEquals(LocalTime.of(9, 5), ScheduleUtils.parseTimeFlexible("25:00", 9, 5))
        assertEquals(LocalTime.of(9, 0), ScheduleUtils.parseTimeFlexible("13 PM", 9, 0))
        assertEquals("12:00 PM", ScheduleUtils.format12Hour("12:00", 9))
        // Empty text formats the fallback hour 18 at minute 0.
        assertEquals("6:00 PM", ScheduleUtils.format12Hour("", 18))
    }

    @Test
    fun withUpdatedDayMaterializesWeekAndRebuildsActiveDays() {
        // The test expects all seven days to be stored afterward. Disabled Monday drops out of
        // activeDays, and untouched days inherit the 08:00 start and are disabled.
        val s = AppSchedule(startTime = "08:00").withUpdatedDay("monday", false, "10:00", "16:00")
        assertEquals(7, s.daySchedules.size)
        assertEquals(listOf("TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY"), s.activeDays)
        assertEquals("10:00", s.getDaySchedule("MONDAY").startTime)
        assertEquals("08:00", s.getDaySchedule("SATURDAY").startTime)
        assertEquals(false, s.getDaySchedule("SATURDAY").isEnabled)
    }
}
