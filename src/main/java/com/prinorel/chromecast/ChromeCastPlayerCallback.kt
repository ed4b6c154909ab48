package com.prinorel.chromecast

import com.google.android.gms.cast.MediaInfo

/**
 * What ChromeCastManager asks of the app: the media to load, and the receiver's changes.
 */
interface ChromeCastPlayerCallback {
    /** The media the receiver should load now. */
    fun getStreamMediaInfo(): MediaInfo

    /** The receiver's player state, one of the MediaStatus.PLAYER_STATE_ constants. */
    fun chromeCastStateChange(playbackState: Int)

    fun onSessionEnded()
}
