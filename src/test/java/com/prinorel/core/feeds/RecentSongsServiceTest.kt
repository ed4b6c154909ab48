/*
 * Drives RecentSongsService against StationServer with a TestScheduler installed as RxJava's
 * computation scheduler, so delays on it pass only when a test advances clock. The BoolsOn shadow
 * answers true for any id in boolsOn and otherwise returns the real value. Before each test,
 * testClock turns on only use_song2img and routes /song2img to echo the requested title as the
 * thumbnail. serveSongs sets the XML that reload and the periodic refetch read. The tests cover
 * image caching, keeping the last list when the feed is empty, and the stream's ICY title on the
 * Recent Songs page.
 */
package com.prinorel.core.feeds

import com.prinorel.core.playback.settle
import com.prinorel.core.playback.waitFor
import android.content.res.Resources
import com.prinorel.core.R
import com.prinorel.core.services.RecentSongsService
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.util.concurrent.TimeUnit

/**
 * RecentSongsService's rules, with R.bool.use_song2img on (shipped off) through the shadow below, and
 * the recent songs taken from the stream's ICY metadata with R.bool.get_track_info_from_stream on.
 * The instrumented package holds no class: it gives this class a Robolectric sandbox of its own, so
 * that the services (singletons, with a one-minute refresh) start here, on the test clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecentSongsServiceTest.BoolsOn::class], instrumentedPackages = ["com.prinorel.core.feeds.recentsongs"])
class RecentSongsServiceTest {
    @get:Rule val station = StationServer()

    @Before
    fun testClock() {
        // The companion set outlives each test, so it is emptied first; otherwise a bool turned on
        // by one test would stay on in the next.
        boolsOn.clear()
        boolsOn.add(R.bool.use_song2img)
        // Each Schedulers.computation() call now returns clock, so time-based operators on it move
        // only with clock.advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Example: title=Oceans answers with thumbnailUrl "cover of Oceans", so each thumbnail
        // shows which lookup produced it.
        station.routes["/song2img"] = { request ->
            val title = request.requestLine.split(" ")[1].toHttpUrl().queryParameter("title")
            MockResponse().setBody("""{"thumbnailUrl": "cover of $title"}""")
        }
    }

    @Test
    fun aSongsImageIsLookedUpOnceAndThenTakenFromTheCache() {
        serveSongs("Amazing Grace")
        RecentSongsService.reload()
        waitFor("the first image") { thumbnails() == listOf("cover of Amazing Grace") }
        settle(3000)
        // This count, taken after settle(3000), is the baseline for the second reload.
        val lookups = station.requested.count { it == "/song2img" }

        serveSongs("Amazing Grace", "Oceans")
        RecentSongsService.reload()
        waitFor("both images") { thumbnails() == listOf("cover of Amazing Grace", "cover of Oceans") }
        // Only Oceans is new, so exactly one more lookup is allowed; Amazing Grace must come from
        // the cache.
        assertEquals(lookups + 1, station.requested.count { it == "/song2img" })
    }

    @Test
    fun aFeedWithoutItemsKeepsTheListShownBefore() {
        serveSongs("Still")
        RecentSongsService.reload()
        waitFor("the first list") { RecentSongsService.getValue()?.map { it.title } == listOf("Still") }

        serveSongs()
        // The request count is taken before the clock moves, so only fetches made after the
        // advance are checked for the refetch.
        val fetches = station.requested.size
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        waitFor("the refetch") { station.requested.drop(fetches).contains("/stations/0/recent") }
        settle(3000)
        // The refetch served an empty <recentsongs></recentsongs>, yet the earlier list stays.
        assertEquals(listOf("Still"), RecentSongsService.getValue()?.map { it.title })
    }

    @Test
    fun withTrackInfoFromTheStreamTheRecentSongsPageShowsTheStreamsIcyTitle() {
        // This is added after testClock, so only this test takes track info from the stream.
        boolsOn.add(R.bool.get_track_info_from_stream)
        // The metadata block is zero-padded to 48 bytes, which is 3 × 16; the length byte 3 below
        // counts 16-byte units, as the ICY format defines.
        val block = "StreamTitle='Oceans - Hillsong United';".toByteArray().copyOf(48)
        // With icy-metaint 16 the body reads as 16 audio bytes, the length byte, the 48-byte
        // block, then 64 more audio bytes.
        station.routes["/stations/0/stream"] = {
            MockResponse().setHeader("icy-metaint", "16").setBody(Buffer().write(ByteArray(16) + 3 + block + ByteArray(64)))
        }
        val main = launchMain()
        main.tap("Recent Songs")
        // The expected texts are the StreamTitle split at " - " into song and artist.
        waitFor("the stream's track") { texts(main.findViewById(R.id.fragment_container)) == listOf("Oceans", "Hillsong United") }
    }

    /**
     * Each title becomes an item with the artist Band; with no titles the body is an empty
     * <recentsongs></recentsongs>.
     */
    private fun serveSongs(vararg titles: String) = station.serve("/stations/0/recent", "application/xml",
        titles.joinToString("", "<recentsongs>", "</recentsongs>") { "<item><title>$it</title><artist>Band</artist></item>" })

    private fun thumbnails() = RecentSongsService.getValue()?.map { it.thumbnailUrl }

    @Implements(Resources::class)
    class BoolsOn : ShadowResources() {
        @RealObject private lateinit var real: Resources

        @Implementation
        fun getBoolean(id: Int): Boolean = id in boolsOn || reflector(Real::class.java, real).getBoolean(id)

        @ForType(Resources::class)
        interface Real {
            @Direct fun getBoolean(id: Int): Boolean
        }
    }

    /**
     * Robolectric creates the shadow itself, so the shadow reaches the set through this shared
     * companion rather than through the test instance.
     */
    private companion object {
        val clock = TestScheduler()
        val boolsOn = mutableSetOf<Int>()
    }
}
