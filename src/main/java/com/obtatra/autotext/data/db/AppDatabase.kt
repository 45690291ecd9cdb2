package com.obtatra.autotext.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [CallLogEvent::class, VoiceCallEvent::class, AppNotificationEvent::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun callLogDao(): CallLogDao
    abstract fun voiceCallDao(): VoiceCallDao
    abstract fun appNotificationDao(): AppNotificationDao
}
