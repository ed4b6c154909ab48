/*
 * Checks the failure paths of the network requests and of IcyStreamMetaRetriever against
 * StationServer. failed attaches a callback that collects whatever arrives, executes the request,
 * and waits for an outcome. It then reports whether the outcome was an exception. single() makes a
 * request that reported twice fail the test.
 */
package com.prinorel.core.feeds

import com.prinorel.core.playback.waitFor
import com.prinorel.core.network.requests.BaseRequest
import com.prinorel.core.network.requests.GetBibleVersesRequest
import com.prinorel.core.network.requests.GetPodcastsRequest
import com.prinorel.core.network.requests.GetRecentSongsRequest
import com.prinorel.core.network.requests.RequestCallback
import com.prinorel.core.services.IcyStreamMetaRetriever
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

/** The rules the network layer's requests and the ICY metadata reader keep. */
@RunWith(RobolectricTestRunner::class)
class RequestRulesTest {
    @get:Rule val station = StationServer()

    @Test
    fun aStatusOutside2xxReachesOnErrorEvenWithABodyThatParses() {
        // 300 and 503 test a redirect-class and a server-error status. The body is valid
        // recent-songs XML, so only the status can send the request to onError.
        for (status in listOf(300, 503)) {
            station.routes["/stations/0/recent"] = {
                MockResponse().setResponseCode(status).setBody("<recentsongs><item><title>Oceans</title></item></recentsongs>")
            }
            // The URL is in the app's own form; the proxy set by StationServer routes it to the
            // handler above.
            assertTrue(failed(GetRecentSongsRequest("http://localhost:8090/stations/0/recent")))
        }
    }

    @Test
    fun aBodyThatDoesNotParseReachesOnError() {
        station.serve("/bible", "application/json", "<html>not json</html>")
        // The item's title and item tags are never closed, so this RSS is malformed.
        station.serve("/podcasts/news", "application/rss+xml", "<rss><channel><item><title>First</channel>")
        assertTrue(failed(GetBibleVersesRequest("http://localhost:8090/bible")))
        assertTrue(failed(GetPodcastsRequest("http://localhost:8090/podcasts/news")))
    }

    @Test
    fun aStreamWithoutIcyMetadataGivesNoTrack() {
        // The body is 128 zero bytes with no icy-metaint header, so the reader has no offset at
        // which to look for metadata.
        station.routes["/stations/0/stream"] = { MockResponse().setBody(Buffer().write(ByteArray(128))) }
        assertNull(IcyStreamMetaRetriever(URL("http://localhost:8090/stations/0/stream")).retrieveMetadata())
    }

    /** Runs the request as the app does; true when it ended in onError, and not in onSuccess. */
    private fun <T : Any> failed(request: BaseRequest<T>): Boolean {
        val outcome = mutableListOf<Any>()
        request.addCallback(object : RequestCallback<T> {
            override fun onSuccess(result: T) { outcome.add(result) }
            override fun onError(e: Exception) { outcome.add(e) }
        }).execute()
        // Callbacks may arrive off the calling thread, so the result is polled rather than read
        // right after execute.
        waitFor("the request's outcome") { outcome.isNotEmpty() }
        return outcome.single() is Exception
    }
}
