package com.prinorel.core.utils

/**
 * Playback commands sent to PlayerService (as an intent extra) or to the cast session.
 */
enum class PlayerAction {
    Play,
    Stop,
    Pause,
    Resume,
    SeekTo;

    /**
     * Names the caller that fired the action last, for logging. Each constant is a single shared
     * instance, so the last writer wins.
     */
    var tag: String? = null
}
