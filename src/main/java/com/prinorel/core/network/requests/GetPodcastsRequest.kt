/*
 * Parses an RSS body into a PodcastList tagged with the feed url, by stepping through pull events
 * and collecting each item's fields in a map. A START_TAG for item opens a map, and tags inside it
 * feed readItemField. The END_TAG for item turns the map into a Podcast, kept in document order.
 */
package com.prinorel.core.network.requests

import android.util.Xml
import com.prinorel.core.models.view_models.Podcast
import com.prinorel.core.network.responses.podcasts.PodcastList
import com.prinorel.core.network.responses.podcasts.PodcastListInterface
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Fetches an on-demand section's RSS 2.0 feed. Each <item> gives a Podcast: <title>,
 * <description>, the <enclosure> url as stream and the <itunes:image> href (or the
 * <media:thumbnail> url) as thumbnail. Xml.newPullParser() processes namespaces, so the itunes and
 * media elements are matched by namespace URI.
 */
class GetPodcastsRequest(url: String) : BaseRequest<PodcastListInterface>(url) {

    override fun parse(body: String): PodcastListInterface {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(body))

        val podcasts = mutableListOf<Podcast>()
        var item: MutableMap<String, String>? = null

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    // Tags outside any item, such as the channel's own title and image, are
                    // ignored because item is null there.
                    val current = item
                    if (parser.name == "item") {
                        item = mutableMapOf()
                    } else if (current != null) {
                        // For title and description, nextText moves the parser to the closing tag,
                        // so their text is not seen again as events.
                        readItemField(parser, current)
                    }
                }
                XmlPullParser.END_TAG -> if (parser.name == "item") {
                    item?.let {
                        // Absent fields become null in the Podcast; an item with no enclosure is
                        // still added.
                        podcasts.add(Podcast(it["title"], it["description"], it["thumbnail"], it["stream"]))
                    }
                    item = null
                }
            }
        }
        return PodcastList(url, podcasts)
    }

    private fun readItemField(parser: XmlPullParser, item: MutableMap<String, String>) {
        when (parser.namespace to parser.name) {
            "" to "title", "" to "description" -> item[parser.name] = parser.nextText().trim()
            "" to "enclosure" -> parser.getAttributeValue(null, "url")?.let { item["stream"] = it }
            // An itunes image with an href always wins: it overwrites a media thumbnail seen
            // earlier, and a media thumbnail after it is skipped by the check below.
            ITUNES_NAMESPACE to "image" -> parser.getAttributeValue(null, "href")?.let { item["thumbnail"] = it }
            MEDIA_NAMESPACE to "thumbnail" -> if ("thumbnail" !in item) {
                parser.getAttributeValue(null, "url")?.let { item["thumbnail"] = it }
            }
        }
    }

    private companion object {
        const val ITUNES_NAMESPACE = "http://www.itunes.com/dtds/podcast-1.0.dtd"
        const val MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/"
    }
}
