package com.prinorel.core.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs the sleep timer on the main looper, so it keeps counting when the sleep timer page is
 * closed. At the end time playback is stopped.
 */
object SleepTimerHelper {

    interface Callback {
        fun update(timeRemaining: Long)
        fun sleepTimerTimedOut()
    }

    private const val TICK_MILLIS = 1000L
    private val handler = Handler(Looper.getMainLooper())
    private var callback: Callback? = null

    /**
     * Absolute wall-clock end time in milliseconds; 0 when no timer runs.
     */
    private var sleepTimeoutMillis: Long = 0

    private val tick = object : Runnable {
        override fun run() {
            val timeRemaining = sleepTimeoutMillis - System.currentTimeMillis()
            if (timeRemaining > 0) {
                callback?.update(timeRemaining)
                handler.postDelayed(this, TICK_MILLIS)
            } else {
                fireContentAgnosticAction(PlayerAction.Stop.apply { tag = "SleepTimerHelper" })
                val timedOutCallback = callback
                cancel()
                timedOutCallback?.sleepTimerTimedOut()
            }
        }
    }

    fun setCallback(cb: Callback?) {
        callback = cb
    }

    fun getSleepTimeoutMillis(): Long = sleepTimeoutMillis

    fun setSleepTimeoutMillis(ms: Long) {
        sleepTimeoutMillis = ms
    }

    /**
     * (Re)starts the ticking: the first tick runs at once, then one every second.
     */
    fun initSleepTimerRunnable() {
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
        sleepTimeoutMillis = 0
    }
}
