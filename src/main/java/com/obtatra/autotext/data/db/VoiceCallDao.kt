package com.obtatra.autotext.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface VoiceCallDao {
    @Query("SELECT * FROM voice_calls ORDER BY timestamp DESC")
    fun getAllVoiceCallsFlow(): Flow<List<VoiceCallEvent>>

    @Insert
    suspend fun insert(event: VoiceCallEvent): Long

    @Query("UPDATE voice_calls SET isRead = 1 WHERE id = :id")
    suspend fun markAsRead(id: Long)

    @Query("DELETE FROM voice_calls")
    suspend fun clearAll()
}
