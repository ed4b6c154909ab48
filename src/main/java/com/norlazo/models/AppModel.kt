package com.norlazo.models

/**
 * The whole app model as read from the settings JSON. A fetched model replaces the one in force
 * only when it has the same language and a higher version.
 */
data class AppModel(
    val version: Long,
    val language: String?,
    val colors: ColorsModel?,
    val stations: List<Station>,
    val chromeCast: ChromeCastModel?,
    val preRollVideoUrl: String?,
    val preRollAudioUrl: String?
)
