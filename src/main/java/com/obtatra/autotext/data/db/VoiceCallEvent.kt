package com.obtatra.autotext.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One call answered by the AI voice receptionist. */
@Entity(tableName = "voice_calls")
data class VoiceCallEvent(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val callerNumber: String,
    val callerName: String = "",
    val summary: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val durationSeconds: Int = 0,
    val isRead: Boolean = false,
    val isPriority: Boolean = false
)
