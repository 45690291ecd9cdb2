/*
 * Suspends while passing the call id straight to the DAO's markAsRead, unchecked.
 */
package com.obtatra.autotext.ui

import com.obtatra.autotext.data.db.VoiceCallDao

suspend fun markVoiceCallAsRead(dao: VoiceCallDao, callId: Long) {
    dao.markAsRead(callId)
}
