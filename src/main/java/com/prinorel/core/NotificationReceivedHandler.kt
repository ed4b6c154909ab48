/*
 * Handles a push notification on arrival by reading an extra message and URL from its additional
 * data, each defaulting to an empty string. It hands them with the notification to
 * handleReceivedNotification in a background coroutine.
 */
package com.prinorel.core

import android.content.Context
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import com.prinorel.core.room.entities.Notice
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class NotificationReceivedHandler : OneSignal.OSRemoteNotificationReceivedHandler {

    override fun remoteNotificationReceived(context: Context?, notificationEvent: OSNotificationReceivedEvent?) {
        notificationEvent?.notification?.let { notification ->
            Timber.v("remoteNotificationReceived: %s", notification.toJSONObject())
            var extraMsg = ""
            var extraUrl = ""
            notification.additionalData?.let { data->
                extraMsg = data.optString(Notice.KEY_EXTRA_MSG, "")
                extraUrl = data.optString(Notice.KEY_EXTRA_URL, "")
            }
            GlobalScope.launch {
                handleReceivedNotification(notification, extraMsg, extraUrl)
            }
            // The event is completed right away, without waiting for the launched coroutine to
            // finish.
            notificationEvent.complete(notification)
        }
    }

}
