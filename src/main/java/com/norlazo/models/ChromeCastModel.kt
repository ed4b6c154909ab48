package com.norlazo.models

/**
 * The Cast receiver's application id and, per station index, what the receiver shows for the
 * live stream.
 */
data class ChromeCastModel(val appId: String, val stations: List<ChromeCastStation>) {

    /**
     * Null when the index has no entry.
     */
    fun getStation(ind: Int): ChromeCastStation? = stations.getOrNull(ind)
}

/**
 * Missing texts are empty; an empty imageURL makes the receiver show the default cover.
 */
data class ChromeCastStation(val title: String, val subTitle: String, val imageURL: String)
