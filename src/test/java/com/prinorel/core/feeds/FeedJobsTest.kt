/*
 * Exercises the feed-driven pages (recent songs, podcasts with the mini player, Bible verses and
 * the advert banner) by tapping their drawer entries in MainActivity while StationServer serves
 * XML, RSS, JSON and image bodies. stationOne runs before and after each test and puts
 * StationManager.currentStation back on station 0, because some tests switch stations. The podcast
 * tests watch PlayerStateService and report states themselves. This drives the mini player's icon
 * and buttons, and the actions it sends are read from the started-service intents. wav and PNG
 * supply the media bodies.
 */
package com.prinorel.core.feeds

import com.prinorel.core.playback.settle
import com.prinorel.core.playback.waitFor
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.R
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.services.PlayerService
import com.prinorel.core.services.PlayerStateService
import com.prinorel.core.services.RecentSongsService
import com.prinorel.core.services.StationManager
import com.prinorel.core.utils.ContentType
import com.prinorel.core.utils.PlayerAction
import io.reactivex.observers.DisposableObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64

/** The feed jobs, each reached from MainActivity's drawer as a user does, against StationServer. */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest {
    @get:Rule val station = StationServer()

    @Before
    @After
    fun stationOne() {
        // Runs both before and after each test, so a test that changes the station cannot affect
        // the next one.
        StationManager.currentStation = AppModelHelper.getStation(0)
    }

    @Test
    fun recentSongsFeedBecomesTheListAndThePlayersTrack() {
        station.serve("/stations/0/recent", "application/xml", """<recentsongs>
            <item><title>Oceans</title><artist>Hillsong United</artist><thumbnail>http://localhost:8090/images/oceans.png</thumbnail></item>
            <item><title>Still</title><artist>Hillsong Worship</artist><thumbnail></thumbnail></item></recentsongs>""")
        // Reloads with the route in place, so the list comes from this served body.
        RecentSongsService.reload()
        val main = launchMain()

        main.tap("Recent Songs")
        val page = main.findViewById<View>(R.id.fragment_container)
        // Each song adds its title and then its artist to the page's text, in feed order.
        waitFor("the recent songs") { texts(page) == listOf("Oceans", "Hillsong United", "Still", "Hillsong Worship") }
        // The empty thumbnail tag becomes a null URL.
        assertEquals(listOf("http://localhost:8090/images/oceans.png", null), RecentSongsService.getValue()!!.map { it.thumbnailUrl })

        main.tap("Radio")
        // The player shows the first recent song as its current track.
        waitFor("the player's track") { main.findViewById<TextView>(R.id.track_title_tv)?.text.toString() == "Oceans" }
        assertEquals("Hillsong United", main.findViewById<TextView>(R.id.track_artist_tv)!!.text.toString())

        station.serve("/stations/1/recent", "application/xml", "<recentsongs><item><title>Way Maker</title><artist>Sinach</artist></item></recentsongs>")
        // A station change fetches that station's recent list, and the player follows it.
        StationManager.changeStation(1)
        waitFor("the new station's track") { main.findViewById<TextView>(R.id.track_title_tv)?.text.toString() == "Way Maker" }
    }

    @Test
    fun podcastTapPlaysTheEpisodeThroughPlayerServiceWithTheMiniPlayer() {
        // The episode is a local file: ExoPlayer needs no loading for it.
        val episode = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "first.wav").also { it.writeBytes(wav(seconds = 60)) }.toURI().toString()
        station.serve("/podcasts/news", "application/rss+xml", """<rss xmlns:itunes="http://www.itunes.com/dtds/podcast-1.0.dtd"><channel>
            <item><title>First</title><description>One</description><enclosure url="$episode"/><itunes:image href="http://localhost:8090/images/first.png"/></item>
            <item><title>Second</title><description><![CDATA[Two]]></description><enclosure url="http://localhost:8090/podcasts/audio/second.wav"/></item>
            </channel></rss>""")
        val states = mutableListOf<PlayerState.State?>()
        // Collects every state that PlayerStateService sends, so the wait below can tell when
        // playing has been reached.
        val observer = PlayerStateService.observerState(object : DisposableObserver<PlayerState>() {
            override fun onNext(state: PlayerState) { states.add(state.state) }
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })
        val main = launchMain()

        main.tap("Podcasts")
        val list = main.findViewById<RecyclerView>(R.id.podcast_list_rcv)!!
        waitFor("the episodes") { texts(list) == listOf("First", "One", "Second", "Two") }
        // Tapping the first episode starts PlayerService with its source and thumbnail.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val play = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(episode, play.getStringExtra("EXTRA_SOURCE_URL"))
        // The thumbnail comes from the itunes:image element.
        assertEquals("http://localhost:8090/images/first.png", play.getStringExtra("EXTRA_PODCAST_THUMB_URL"))
        // The service is built from the app's own start intent and given start id 1.
        val service = Robolectric.buildService(PlayerService::class.java, play).create().startCommand(0, 1)
        fun mini(id: Int) = main.findViewById<View>(id)
        try {
            // The mini player asks PlayerService for progress events once the episode plays.
            waitFor("the episode playing with its progress") {
                // Every further intent the app starts is handed to the same service, which is how
                // the mini player's requests reach it.
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedService?.let { service.withIntent(it).startCommand(0, 2) }
                PlayerState.State.Playing in states && (mini(R.id.progress_tv) as TextView).text.isNotEmpty()
            }
            assertEquals("First", (mini(R.id.title_tv) as TextView).text.toString())
        } finally {
            // The service and observer are released even if a wait fails.
            service.destroy()
            observer.dispose()
        }

        // From here the states are reported as PlayerService does (PlayerServiceTest runs its side):
        // on this host ExoPlayer's state flips between playing and buffering.
        fun reported(state: PlayerState.State) = PlayerStateService.updateState(PlayerState(ContentType.PodCast, state, podCastUri = Uri.parse(episode)))
        // Clears the started services, clicks the mini player button, and returns the EXTRA_ACTION
        // of the service start that the click caused, or null if it started none.
        fun sent(button: Int): Any? {
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices()
            mini(button)!!.performClick()
            return shadowOf(RuntimeEnvironment.getApplication()).nextStartedService?.extras?.get("EXTRA_ACTION")
        }
        reported(PlayerState.State.Playing)
        // While playing, the button shows the pause icon and sends Pause.
        waitFor("the pause icon") { shadowOf((mini(R.id.play_state_btn) as ImageView).drawable).createdFromResId == R.drawable.ic_pause_black }
        assertEquals(PlayerAction.Pause, sent(R.id.play_state_btn))
        reported(PlayerState.State.Paused)
        // While paused, it shows the play icon and sends Resume.
        waitFor("the play icon") { shadowOf((mini(R.id.play_state_btn) as ImageView).drawable).createdFromResId == R.drawable.ic_play_arrow_black }
        assertEquals(PlayerAction.Resume, sent(R.id.play_state_btn))

        reported(PlayerState.State.Playing)
        // Leaving the page and coming back must show the mini player again for the episode still
        // playing.
        main.tap("Radio")
        main.tap("Podcasts")
        waitFor("the mini player again") { (mini(R.id.title_tv) as? TextView)?.text.toString() == "First" }
        assertEquals(PlayerAction.Stop, sent(R.id.close_btn))
        PlayerStateService.updateState(PlayerState(state = PlayerState.State.Idle)) // as PlayerService reports once stopped
        // Once the state is Idle, the mini player's views are removed.
        waitFor("the mini player closed") { mini(R.id.title_tv) == null }
    }

    @Test
    fun miniPlayerRestoredWithTheRecreatedPodcastsPageStaysOneAndCloses() {
        val episode = "http://localhost:8090/podcasts/audio/first.wav"
        station.serve("/podcasts/news", "application/rss+xml", "<rss><channel><item><title>First</title><enclosure url=\"$episode\"/></item></channel></rss>")
        // The current state is saved so that the finally block can restore it.
        val state = PlayerStateService.value!!
        PlayerStateService.updateState(PlayerState(ContentType.PodCast, PlayerState.State.Playing, podCastUri = Uri.parse(episode)))
        // Kept false for this test and set back in finally.
        val notChosen = StationManager.stationNotChosen.also { StationManager.stationNotChosen = false }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        try {
            controller.get().tap("Podcasts")
            waitFor("the mini player") { controller.get().findViewById<View>(R.id.close_btn) != null }

            // Recreating the activity brings back the Podcasts page with its mini player.
            val main = controller.recreate().get()
            settle()
            // The restored page holds exactly one child fragment, so the mini player is not added
            // twice.
            assertEquals(1, main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.fragments.size)
            main.findViewById<View>(R.id.close_btn)!!.performClick()
            waitFor("the mini player closed") { main.findViewById<View>(R.id.close_btn) == null }
        } finally {
            // Closes the activity and restores both globals even if an assertion fails.
            controller.pause().stop().destroy()
            PlayerStateService.updateState(state)
            StationManager.stationNotChosen = notChosen
        }
    }

    @Test
    fun bibleVersesBecomeCardsAndShareSendsTheImageWithTheText() {
        station.serve("/bible", "application/json", """{"verses": [{"title": "John 3:16",
            "content": "<p>For God so loved <b>the world</b></p>", "image": {"src": "http://localhost:8090/images/verse.png"}}]}""")
        // The image route gets the decoded PNG bytes.
        station.serve("/images/verse.png", "image/png", Base64.getDecoder().decode(PNG))
        val main = launchMain()

        main.tap("Bible Verses")
        val list = main.findViewById<RecyclerView>(R.id.bibleVersesListRcv)!!
        // The HTML tags in the content are dropped, leaving plain text on the card.
        waitFor("the verse cards") { texts(list) == listOf("John 3:16", "For God so loved the world") }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.verseShareImv)!!.performClick()

        var chooser: Intent? = null
        waitFor("the share chooser") { shadowOf(main).nextStartedActivity?.also { chooser = it } != null }
        // The share click starts a chooser that wraps the send intent.
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is the title, a newline and the plain content; the ends are trimmed.
        assertEquals("John 3:16\nFor God so loved the world", share.getStringExtra(Intent.EXTRA_TEXT)!!.trim())
        assertEquals("image/png", share.type)
        // The image is attached as a stream Uri.
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null)
    }

    @Test
    fun aVerseWithAnImageTagClosedByAPlainBracketShowsItsTextOnce() {
        station.serve("/bible", "application/json", """{"verses": [{"title": "Psalm 23", "content": "<p>The Lord <img src='x.png'>is my shepherd</p>"}]}""")
        val main = launchMain()
        main.tap("Bible Verses")
        val list = main.findViewById<RecyclerView>(R.id.bibleVersesListRcv)!!
        waitFor("the verse card") { texts(list).isNotEmpty() }
        // The text around the image tag shows once, with nothing doubled or lost.
        assertEquals(listOf("Psalm 23", "The Lord is my shepherd"), texts(list))
    }

    @Test
    fun aCardReusedForAVerseWithoutImageShowsNoImage() {
        station.serve("/bible", "application/json", """{"verses": [{"title": "John 3:16", "content": "", "image": {"src": "http://localhost:8090/images/verse.png"}},
            {"title": "Psalm 23:1", "content": ""}]}""")
        station.serve("/images/verse.png", "image/png", Base64.getDecoder().decode(PNG))
        val main = launchMain()

        main.tap("Bible Verses")
        val list = main.findViewById<RecyclerView>(R.id.bibleVersesListRcv)!!
        waitFor("the verse cards") { texts(list) == listOf("John 3:16", "Psalm 23:1") }
        val card = list.findViewHolderForAdapterPosition(0)!!
        val image = card.itemView.findViewById<ImageView>(R.id.verseImageV)!!
        // Waits until the first verse's image has loaded into the card.
        waitFor("the verse image") { image.drawable != null }
        // Binding the second verse onto the same holder must clear the earlier image.
        list.adapter!!.bindViewHolder(card, 1) // as the list does when it reuses the card for another verse
        assertEquals(null, image.drawable)
    }

    @Test
    fun advertShowsForAStationWithAdvertContentAndItsLinkOpensOutside() {
        val main = launchMain()
        main.tap("Recent Songs")
        val web = main.findViewById<View>(R.id.ad_banner)!!.findViewById<WebView>(R.id.advert_wbv)!!
        // Station 0 has advert content in the bundled model.
        val content = AppModelHelper.getAdvertContent(0)!!
        // The content is loaded as data rather than from a URL.
        assertEquals(content, shadowOf(web).lastLoadDataWithBaseURL.data)

        // Takes the first href in the advert's HTML.
        val link = Regex("href=\"([^\"]+)\"").find(content)!!.groupValues[1]
        // The client returns true for the link, so the WebView does not load it itself.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Instead, the link is opened outside the app with a view intent.
        assertEquals(Intent.ACTION_VIEW to link, opened.action to opened.dataString)

        // Station 1 has no advert content, so the banner is hidden.
        StationManager.currentStation = AppModelHelper.getStation(1)
        main.tap("Recent Songs")
        assertEquals(View.GONE, main.findViewById<View>(R.id.ad_banner)!!.visibility)
    }

    private fun wav(seconds: Int): ByteArray {
        // The number of data bytes: 8000 samples a second at 2 bytes each, so 60 seconds gives
        // 960000.
        val data = 8000 * 2 * seconds
        // A standard 44-byte RIFF/WAVE header for PCM audio, written little-endian. The RIFF size
        // is 36 plus the data bytes, with format 1, one channel, 8000 Hz, a byte rate of 16000, a
        // block align of 2 and 16 bits per sample.
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data)
        // The data is all zero bytes, which is silence in 16-bit PCM; for 60 seconds the array
        // holds 960044 bytes.
        return header.array() + ByteArray(data)
    }

    private companion object {
        /**
         * Base64 text of the image body served for verse images, decoded with java.util.Base64
         * before it is served.
         */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    }
}
