/*
 * Spins two reel views in step, posting rotation updates from a background timer to the main
 * thread. Enabling starts a fresh timer, disabling cancels it, and repeating the current state
 * does nothing.
 */
package com.prinorel.core.ui.fragments

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.Timer
import java.util.TimerTask

class RotationAnimation(private val bigReel: View, private val smallReel: View) {
    private var timer: Timer? = null
    private val handler = Handler(Looper.getMainLooper())
    private var enabled = false
    private var degrees = 0

    // Executed every 75ms timer tick
    // Decrements the rotation value by 18, wrapping back to 360 once it drops below zero
    private fun timerTask() = object: TimerTask() {
        override fun run() {
            // Views must be touched on the main thread, so each tick is posted there.
            handler.post {
                // Starting from 0, the angles run -18, 342, 324 and so on.
                if(degrees < 0) degrees = 360
                degrees -= 18
                smallReel.rotation = degrees.toFloat()
                bigReel.rotation = degrees.toFloat()
            }
        }
    }

    fun setAnimationEnabled(enabled: Boolean) {
        if(this.enabled == enabled) return
        if(enabled) timer = Timer(true).apply { scheduleAtFixedRate(timerTask(), 0, 75) }
        else {
            timer?.cancel()
        }
        this.enabled = enabled
    }
}
