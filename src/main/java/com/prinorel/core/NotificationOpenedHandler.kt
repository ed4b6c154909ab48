package com.prinorel.core

import android.content.Intent
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import com.prinorel.core.ui.MainActivity
import timber.log.Timber

/**
 * On a tap on a push notification, opens MainActivity; NavDrawerConfig reads the flag and selects
 * the notices page when it builds the drawer.
 */
class NotificationOpenedHandler : OneSignal.OSNotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenedResult?) {
        Timber.v("notificationOpened: %s", result?.notification?.notificationId)
        RadioServersSkinsApp.wasLaunchedFromNotification = true
        val context = RadioServersSkinsApp.applicationContext()
        // A task that already runs is brought to the front as it was; otherwise MainActivity
        // starts a new one.
        context.startActivity(
            Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
