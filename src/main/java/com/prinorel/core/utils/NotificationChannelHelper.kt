/*
 * Creates a notification channel from an ID, a user-visible name and an importance level.
 */
package com.prinorel.core.utils

import android.app.NotificationChannel

object NotificationChannelHelper {
    fun newChannel(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }
}
