/*
 * Sets up OneSignal push notifications only when the app id resource is not blank, then prompts
 * for permission and registers the opened-notification handler.
 */
package com.prinorel.core.extensions

import android.content.Context
import com.onesignal.OneSignal
import com.prinorel.core.NotificationOpenedHandler
import com.prinorel.core.R

fun Context.initOneSignal() {
    val appId = getString(R.string.onesignal_app_id)
    if (appId.isNotBlank()) {
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.onesignal_app_id))
        OneSignal.promptForPushNotifications()
        OneSignal.setNotificationOpenedHandler(NotificationOpenedHandler())
    }
}
