package com.prinorel.core.network.requests

import org.json.JSONObject

/**
 * Asks the song-image service for a song's cover. It answers a JSON object whose "thumbnailUrl"
 * holds the image URL; an empty, null or missing value means no image was found and gives "".
 */
class GetSongThumbnailRequest(url: String) : BaseRequest<String>(url) {

    override fun parse(body: String): String {
        val answer = JSONObject(body)
        return if (answer.isNull("thumbnailUrl")) "" else answer.getString("thumbnailUrl")
    }
}
