package com.obtatra.autotext.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CallLogDao {
    @Query("SELECT * FROM call_logs ORDER BY timestamp DESC")
    fun getAllLogsFlow(): Flow<List<CallLogEvent>>

    @Insert
    suspend fun insert(event: CallLogEvent): Long

    @Query("DELETE FROM call_logs")
    suspend fun clearLogs()
}
