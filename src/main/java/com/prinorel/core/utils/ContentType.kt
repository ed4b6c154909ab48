package com.prinorel.core.utils

/**
 * What the player is playing; Null before anything has been played.
 */
enum class ContentType {
    Radio,
    PodCast,
    Null
}
