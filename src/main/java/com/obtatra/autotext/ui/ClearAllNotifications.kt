/*
 * Clears stored app notifications through the DAO in one suspending call.
 */
package com.obtatra.autotext.ui

import com.obtatra.autotext.data.db.AppNotificationDao

suspend fun clearAllNotifications(dao: AppNotificationDao) {
    dao.clearAll()
}
