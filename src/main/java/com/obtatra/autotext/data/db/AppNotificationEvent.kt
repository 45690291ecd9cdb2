package com.obtatra.autotext.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A notification shown in the in-app panel; [applicationId] is the app it is meant for. */
@Entity(tableName = "app_notifications")
data class AppNotificationEvent(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val applicationId: String = "",
    val title: String,
    val body: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val isRead: Boolean = false
)
