package com.prinorel.core.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.ColorUtils
import com.norlazo.utils.AppColorHelper

/**
 * Button of the shout-out page. ShoutOutFragment sets isEnabled to true while the button's action
 * runs (sample or playback playing, recording, uploading) and to false when it stops, and the next
 * tap must still reach it (to stop, re-record or play again). So here "enabled" only marks the
 * running state, shown in a darker shade of the primary colour; the button stays clickable.
 */
class ShoutOutButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    init {
        val primaryColor = AppColorHelper.getPrimaryColor()
        backgroundTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_activated), intArrayOf()),
            intArrayOf(ColorUtils.blendARGB(primaryColor, Color.BLACK, 0.4f), primaryColor)
        )
        setTextColor(Color.WHITE)
    }

    override fun setEnabled(enabled: Boolean) {
        isActivated = enabled
    }
}
