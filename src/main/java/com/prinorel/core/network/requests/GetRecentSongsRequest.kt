/*
 * Parses the recent-songs XML into a RecentSongsResponse, keeping item order. It opens a field map
 * at each item start tag and emits a RecentSongItem at its end tag.
 */
package com.prinorel.core.network.requests

import android.util.Xml
import com.prinorel.core.network.responses.recent_songs.rsmediaserver.RecentSongItem
import com.prinorel.core.network.responses.recent_songs.rsmediaserver.RecentSongsInterface
import com.prinorel.core.network.responses.recent_songs.rsmediaserver.RecentSongsResponse
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Fetches a station's recent-songs feed: an XML document whose <item> elements each hold <title>,
 * <artist> and <thumbnail>, most recent first. The root element's name is not checked.
 */
class GetRecentSongsRequest(url: String) : BaseRequest<RecentSongsInterface>(url) {

    override fun parse(body: String): RecentSongsInterface {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(body))

        val songs = mutableListOf<RecentSongItem>()
        var fields: MutableMap<String, String>? = null

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> when {
                    // A nested or unclosed item restarts the map, dropping fields collected so
                    // far.
                    parser.name == "item" -> fields = mutableMapOf()
                    // nextText throws when the element has child elements, which fails the whole
                    // parse and reaches onError.
                    fields != null && parser.name in FIELDS -> fields[parser.name] = parser.nextText().trim()
                }
                XmlPullParser.END_TAG -> if (parser.name == "item") {
                    fields?.let {
                        // A missing field and one that is empty after trimming both become null.
                        songs.add(RecentSongItem(
                            it["title"]?.ifEmpty { null },
                            it["artist"]?.ifEmpty { null },
                            it["thumbnail"]?.ifEmpty { null }
                        ))
                    }
                    // The reset means title, artist or thumbnail tags between items are ignored.
                    fields = null
                }
            }
        }
        return RecentSongsResponse(songs)
    }

    private companion object {
        val FIELDS = setOf("title", "artist", "thumbnail")
    }
}
