/*
 * A round play/stop image button whose background is tinted with the player-controls colour and
 * whose icon follows the player state. The luminance of the tint picks white or black icons and
 * spinner so they contrast with the background. The loading spinner is built and started once in
 * init and then reused; update switches between icon resources and that spinner.
 */
package com.prinorel.core.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.norlazo.models.ColorsModel
import com.norlazo.utils.AppColorHelper
import com.prinorel.core.R
import com.prinorel.core.models.view_models.PlayerState

class AudioControlBtn
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        const val PADDING = 4
    }

    // Created once in init, so its colour is fixed then; a later tint change does not recolour it,
    // while icon choice rereads the tint on every update.
    private val loadingDrawable: CircularProgressDrawable

    enum class BgTheme { White, Black }

    init {
        val primaryColor = AppColorHelper.getColor(ColorsModel.Type.PlayerControlsTint)
        val bg = resources.getDrawable(R.drawable.audio_btn_bg) as GradientDrawable
        bg.setColor(primaryColor)
        background = bg
        setImageResource(R.drawable.btn_play)
        setPadding(PADDING, PADDING, PADDING, PADDING)

        loadingDrawable = createLoadingDrawable()
    }

    private fun createLoadingDrawable(): CircularProgressDrawable {
        val drawable = CircularProgressDrawable(context)
        drawable.setColorSchemeColors(if (getBgTheme() == BgTheme.Black) Color.WHITE else Color.BLACK)
        drawable.centerRadius = 20F
        drawable.strokeWidth = 5F
        drawable.start()
        return drawable
    }

    fun update(state: PlayerState.State) {
        // Loading falls to the else branch and gives 0, which means no resource; the spinner is
        // set just below.
        val res = when (state) {
            PlayerState.State.Stopped,
            PlayerState.State.Paused,
            PlayerState.State.Idle -> {
                if (getBgTheme() == BgTheme.Black) R.drawable.ic_play_arrow_white else R.drawable.ic_play_arrow_black
            }
            PlayerState.State.Playing -> {
                if (getBgTheme() == BgTheme.Black) R.drawable.ic_stop_white else R.drawable.ic_stop_black
            }
            else -> 0
        }
        setImageResource(res)

        if (state == PlayerState.State.Loading) {
            setImageDrawable(loadingDrawable)
        }
    }

    private fun getBgTheme(): BgTheme {
        val primaryColor = AppColorHelper.getColor(ColorsModel.Type.PlayerControlsTint)
        val red = Color.red(primaryColor)
        val green = Color.green(primaryColor)
        val blue = Color.blue(primaryColor)
        // Example: a tint of (0, 128, 255) gives 0.7152*128 + 0.0722*255 ≈ 91.5 + 18.4 = 109.9.
        // That is below 128, so the theme is Black and the icons are white.
        val luminance = 0.2126 * red + 0.7152 * green + 0.0722 * blue  // Rec. 709 weightings

        return if (luminance < 128) BgTheme.Black else BgTheme.White
    }
}
