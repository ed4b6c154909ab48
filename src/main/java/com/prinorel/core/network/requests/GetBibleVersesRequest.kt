/*
 * Turns the verses JSON body into BibleVerseListContent; BaseRequest calls parse off the main
 * thread after a 2xx answer.
 */
package com.prinorel.core.network.requests

import com.prinorel.core.network.responses.bible_verse.BibleVerseListContent
import com.prinorel.core.network.responses.bible_verse.Verse
import com.prinorel.core.network.responses.bible_verse.VerseImage
import org.json.JSONObject

/**
 * Fetches a station's bible verses: a JSON object {"verses": [{"title", "content", "image": {"src"}}]}.
 * A missing or null member gives null.
 */
class GetBibleVersesRequest(url: String) : BaseRequest<BibleVerseListContent>(url) {

    override fun parse(body: String): BibleVerseListContent {
        // A missing or null verses array yields a null list, not an empty one. A body that is not
        // a JSON object throws, which reaches onError.
        val versesJson = JSONObject(body).optJSONArray("verses")
            ?: return BibleVerseListContent(null)

        val verses = (0 until versesJson.length()).map { i ->
            val verseJson = versesJson.getJSONObject(i)
            Verse(
                verseJson.stringOrNull("title"),
                verseJson.stringOrNull("content"),
                verseJson.optJSONObject("image")?.let { VerseImage(it.stringOrNull("src")) }
            )
        }
        return BibleVerseListContent(verses)
    }

    /**
     * isNull covers both absent and JSON null; otherwise getString returns the value, coercing a
     * number to its text.
     */
    private fun JSONObject.stringOrNull(name: String): String? = if (isNull(name)) null else getString(name)
}
