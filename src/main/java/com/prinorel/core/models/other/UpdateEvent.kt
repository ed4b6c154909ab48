package com.prinorel.core.models.other

import java.util.concurrent.TimeUnit

/**
 * Podcast progress posted by PlayerService once a second, in milliseconds.
 */
data class UpdateEvent(val currentPos: Long, val totalDuration: Long) {

    /**
     * "m:ss / m:ss"; an unknown (negative) duration shows as 0:00.
     */
    val timeDisplay: CharSequence
        get() = "${format(currentPos)} / ${format(totalDuration)}"

    private fun format(millis: Long): String {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis.coerceAtLeast(0))
        return String.format("%d:%02d", seconds / 60, seconds % 60)
    }
}
