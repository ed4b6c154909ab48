package com.prinorel.core

import com.onesignal.OSNotification
import com.prinorel.core.room.entities.Notice
import timber.log.Timber

/**
 * Stores a received push notification as a Notice. Runs the insert on the calling thread, so it
 * must be called off the main thread. The notification's URL becomes the notice's actionable link.
 */
fun handleReceivedNotification(notification: OSNotification, extraMsg: String, extraUrl: String) {
    val dao = RadioServersSkinsApp.appDatabase?.noticesDao()
    if (dao == null) {
        Timber.e("handleReceivedNotification: no database")
        return
    }
    dao.insert(
        Notice(
            title = notification.title,
            body = notification.body,
            extraMsg = extraMsg,
            extraActionable = extraUrl
        )
    )
}
