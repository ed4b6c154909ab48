package com.prinorel.core.network.responses.podcasts

import com.prinorel.core.models.view_models.Podcast

/**
 * The items of an RSS podcast feed, in feed order.
 */
data class PodcastList(
    override val feedUrl: String,
    override val content: List<Podcast>?
) : PodcastListInterface
