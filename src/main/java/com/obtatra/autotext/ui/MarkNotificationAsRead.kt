/*
 * Suspends while passing the notification id, unchanged, to the DAO's markAsRead.
 */
package com.obtatra.autotext.ui

import com.obtatra.autotext.data.db.AppNotificationDao

suspend fun markNotificationAsRead(dao: AppNotificationDao, id: Long) {
    dao.markAsRead(id)
}
