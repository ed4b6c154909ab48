package com.prinorel.core.network.requests

/**
 * Fetches the app feed (the app model JSON) as text; FeedManager parses it.
 */
class FetchFeedRequest(url: String) : BaseRequest<String>(url) {

    override fun parse(body: String): String = body
}
