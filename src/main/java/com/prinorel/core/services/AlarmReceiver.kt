/*
 * Schedules, fires and cancels a single daily wake-up alarm that starts radio playback. The
 * companion's setAlarm registers a broadcast with AlarmManager for the next time the given hour
 * and minute come round. When that broadcast fires, onReceive starts the radio and clears the
 * stored ALARM_SET flag, so the alarm does not repeat. cancelAlarm removes the pending broadcast
 * and stops whatever is playing. Set and cancel build the same intent with request code 0, and
 * that is how cancel finds the alarm set earlier.
 */
package com.prinorel.core.services

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.prinorel.core.R
import com.prinorel.core.utils.PlayerAction
import com.prinorel.core.utils.SharedPrefsHelper
import com.prinorel.core.utils.fireContentAgnosticAction
import com.prinorel.core.utils.fireRadioAction
import java.util.Calendar

class AlarmReceiver : BroadcastReceiver() {

    private val CHANNEL_ID: String = "channel_01"

    /**
     * Runs when the alarm broadcast arrives; the flag is cleared because nothing here schedules
     * the next day's alarm.
     */
    override fun onReceive(context: Context, data: Intent) {
        fireRadioAction(PlayerAction.Play)
        SharedPrefsHelper.setBoolean(SharedPrefsHelper.PREF_KEYS.ALARM_SET, false)
    }

    private fun sendNotification(context: Context, messageBody: String) {
        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setAutoCancel(true)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From Android O a notification is shown only on an existing channel, so the channel is
        // created before notify is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: CharSequence = context.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mNotificationChannel = NotificationChannel(CHANNEL_ID, channelName, importance)
            notificationManager.createNotificationChannel(mNotificationChannel)
        }
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    companion object {
        fun setAlarm(context: Context?, hourOfDay: Int, min: Int) {
            // An hour of -1 means no alarm time, so nothing is scheduled.
            if (-1 == hourOfDay) return

            val i = Intent(context, AlarmReceiver::class.java)
            // FLAG_CANCEL_CURRENT drops any earlier pending broadcast, so at most one alarm is
            // pending at a time.
            val pendingIntent: PendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            //set alarm
            val c = Calendar.getInstance()
            val currentTimeMillis = System.currentTimeMillis()
            c.setTimeInMillis(currentTimeMillis)
            c.set(Calendar.HOUR_OF_DAY, hourOfDay)
            c.set(Calendar.MINUTE, min)
            c.set(Calendar.SECOND, 0)

            // time already passed today: schedule for tomorrow
            if (currentTimeMillis >= c.getTimeInMillis())
                // Equal times also roll over: at 07:30 an alarm for 07:30 or for 07:00 is set for
                // tomorrow, while one for 08:00 stays today.
                c.add(Calendar.DAY_OF_MONTH, 1)

            if (context != null) {
                val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // setExactAndAllowWhileIdle lets the alarm fire during Doze on M and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent
                    )
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent)
                }
            }
        }

        fun cancelAlarm(context: Context?) {

            val i = Intent(context, AlarmReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            if (context != null) {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.cancel(pendingIntent)
            }

            // The Stop action carries a tag naming its sender, so the tag is set just before the
            // action is fired.
            PlayerAction.Stop.tag = "AlarmReceiver"
            fireContentAgnosticAction(PlayerAction.Stop)
        }
    }
}
