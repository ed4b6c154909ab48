package com.prinorel.core.network.responses.podcasts

import com.prinorel.core.models.view_models.Podcast

/**
 * The episodes of one on-demand section, with the feed URL they were fetched from.
 */
interface PodcastListInterface {

    val feedUrl: String

    val content: List<Podcast>?
}
