/*
 * Suspends while handing the voice-call wipe to the DAO's clearAll, returning nothing.
 */
package com.obtatra.autotext.ui

import com.obtatra.autotext.data.db.VoiceCallDao

suspend fun clearVoiceCalls(dao: VoiceCallDao) {
    dao.clearAll()
}
