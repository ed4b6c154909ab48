package com.prinorel.core.utils

import android.app.NotificationChannel

object PlayerHelperKtExternalSyntheticApiModelOutline0 {
    /**
     * Wraps the NotificationChannel constructor, which exists only from API 26.
     */
    fun m(s: String, sequence: CharSequence, i: Int): NotificationChannel {
        return NotificationChannel(s, sequence, i)
    }

    fun m() {
    }
}
