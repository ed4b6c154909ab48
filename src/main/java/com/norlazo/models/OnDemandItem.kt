package com.norlazo.models

/**
 * One on-demand (podcast) section: its title and the URL of its feed.
 */
data class OnDemandItem(val title: String, val feedURL: String?)
