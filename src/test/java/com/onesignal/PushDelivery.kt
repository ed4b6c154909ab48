package com.onesignal

import android.content.Context
import org.json.JSONObject

/**
 * Hands a push payload (the FCM data OneSignal 4 receives) to the app the way the SDK's
 * NotificationWorker does: the receive handler comes from the manifest's NotificationServiceExtension
 * meta-data, and the notification is built from the payload by the SDK's own classes.
 */
object PushDelivery {

    fun payload(title: String, body: String, additionalData: JSONObject?): JSONObject {
        val custom = JSONObject().put("i", "notification-$title")
        additionalData?.let { custom.put("a", it) }
        return JSONObject().put("title", title).put("alert", body).put("custom", custom.toString())
    }

    fun receive(context: Context, payload: JSONObject): OSNotification {
        OSNotificationController.setupNotificationServiceExtension(context)
        val notification = OSNotification(null, payload, 1)
        val controller = OSNotificationController(context, notification, payload, false, true,
            System.currentTimeMillis() / 1000)
        OneSignal.remoteNotificationReceivedHandler
            .remoteNotificationReceived(context, OSNotificationReceivedEvent(controller, notification))
        return notification
    }
}
