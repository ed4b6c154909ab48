package com.prinorel.core.utils

import android.text.TextUtils
import com.norlazo.utils.AppModelHelper
import timber.log.Timber

/**
 * Decides whether the pre-roll (VideoDialogFragment) is shown. It plays at most once per run, at
 * whichever trigger comes first.
 */
object PreRollHelper {

    enum class PreRollTrigger {
        Splash,
        PlayBtn
    }

    private var preRollPlayed = false

    /**
     * True while the model has a pre-roll video or audio URL and no pre-roll has completed yet in
     * this run. It stays true while one is showing, so the caller can tell that one is under way.
     */
    fun shouldLaunchPreRoll(trigger: PreRollTrigger): Boolean {
        val hasPreRoll = !TextUtils.isEmpty(AppModelHelper.getPreRollVideoUrl()) ||
                !TextUtils.isEmpty(AppModelHelper.getPreRollAudioUrl())
        Timber.d("shouldLaunchPreRoll(%s), hasPreRoll: %s, played: %s", trigger, hasPreRoll, preRollPlayed)
        return hasPreRoll && !preRollPlayed
    }

    fun preRollComplete() {
        preRollPlayed = true
    }
}
