/*
 * Opens the stream URL with MediaMetadataRetriever, asking for Icy metadata and a closed
 * connection, and logs the album, artist and title it extracts.
 */
package com.prinorel.core.services

import android.media.MediaMetadataRetriever
import android.util.Log
import java.io.IOException

class StreamMetaDataRetriever(private val streamUrl: String)  {

    @Throws(IOException::class)
    suspend fun getStreamMetaData() : String {

        val mmr = MediaMetadataRetriever()
        val headers = HashMap<String, String>()
        // Asks the stream server to send song metadata along with the audio.
        headers["Icy-MetaData"] = "1"
        headers["Connection"] ="close"


        try {
            mmr.setDataSource(streamUrl, headers)

            val album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)
            val artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
            val title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)

            Log.d("StreamMetaDataRetriever", "album: $album")
            Log.d("StreamMetaDataRetriever", "artist: $artist")
            Log.d("StreamMetaDataRetriever", "title: $title")
        } finally {
            // Released in finally so the native retriever is freed even when setDataSource or
            // extraction throws.
            mmr.release()
        }

        return ""
    }
}
