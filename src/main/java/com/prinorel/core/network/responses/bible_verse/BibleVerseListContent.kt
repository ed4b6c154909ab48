package com.prinorel.core.network.responses.bible_verse

/**
 * A station's bible verses feed.
 */
data class BibleVerseListContent(val verses: List<Verse>?)
