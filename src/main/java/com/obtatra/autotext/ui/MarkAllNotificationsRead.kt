/*
 * Marks stored notifications as read through the DAO in one suspending call.
 */
package com.obtatra.autotext.ui

import com.obtatra.autotext.data.db.AppNotificationDao

suspend fun markAllNotificationsRead(dao: AppNotificationDao) {
    dao.markAllAsRead()
}
