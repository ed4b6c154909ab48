package com.prinorel.core.network.responses.bible_verse

/**
 * One verse card; title and content may hold HTML.
 */
data class Verse(val title: String?, val content: String?, val image: VerseImage?)

data class VerseImage(val src: String?)
