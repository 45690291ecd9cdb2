package com.obtatra.autotext.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One missed call and the auto-text sent (or not) in reply. */
@Entity(tableName = "call_logs")
data class CallLogEvent(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val phoneNumber: String,
    val contactName: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val smsSent: Boolean = false,
    /** The text sent, or why none was sent. */
    val message: String = ""
)
