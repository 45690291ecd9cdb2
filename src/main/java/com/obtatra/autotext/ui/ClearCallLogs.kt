/*
 * Suspends while handing the call-log wipe to the DAO's clearLogs, returning nothing.
 */
package com.obtatra.autotext.ui

import com.obtatra.autotext.data.db.CallLogDao

suspend fun clearCallLogs(dao: CallLogDao) {
    dao.clearLogs()
}
