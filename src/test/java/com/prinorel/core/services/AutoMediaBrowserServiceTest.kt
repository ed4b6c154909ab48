/*
 * Drives AutoMediaBrowserService directly, as a browser client would: onGetRoot with a caller's
 * package and uid, onLoadChildren collected into a LoadedChildren, and commands sent through the
 * session's Callback, which is reached by reflection. Each command is checked as the intent the
 * service starts toward PlayerService, read off the shadow application's queue as an (action,
 * source URL) pair. The session's playback state, active flag and metadata are read the same way.
 * Each test starts from an idle PlayerState on station 0.
 */
package com.prinorel.core.services

import android.os.Looper
import android.os.Process
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.LoadedChildren
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.models.view_models.RecentSong
import com.prinorel.core.utils.ContentType
import com.prinorel.core.utils.PlayerAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Android Auto: a media browser client connects to AutoMediaBrowserService the way the
 * head unit does (root, children, session commands); there is no head unit on this host.
 */
@RunWith(RobolectricTestRunner::class)
class AutoMediaBrowserServiceTest {
    private lateinit var service: AutoMediaBrowserService
    private val stream0 = "http://localhost:8090/stations/0/stream"

    @Before
    fun start() {
        PlayerStateService.updateState(PlayerState()) // idle, not casting
        StationManager.changeStation(0)
        service = Robolectric.buildService(AutoMediaBrowserService::class.java).create().get()
    }

    /**
     * getDeclaredField sees only a class's own fields, so the lookup climbs the superclasses; it
     * throws NoSuchFieldException once it passes Object.
     */
    private fun Any.field(name: String): Any? {
        var c: Class<*>? = javaClass
        while (c != null) {
            try { return c.getDeclaredField(name).apply { isAccessible = true }.get(this) } catch (e: NoSuchFieldException) { c = c.superclass }
        }
        throw NoSuchFieldException(name)
    }

    /**
     * Reads the private fields by these exact names and fails with NoSuchFieldException if they
     * are absent.
     */
    private val session get() = service.field("mSession")!!.field("mImpl")!!
    private val commands get() = session.field("mCallback") as MediaSessionCompat.Callback
    /**
     * The !! requires the service to have delivered its result before onLoadChildren returns.
     */
    private fun children(parentId: String) = LoadedChildren().also { service.onLoadChildren(parentId, it) }.items!!
    private fun rootOf(pkg: String, uid: Int) = service.onGetRoot(pkg, uid, null)!!.rootId

    /**
     * Pops the next started intent, asserts that it targets PlayerService and returns its action
     * and source URL; gives null when no intent is left.
     */
    private fun nextCommand(): Pair<PlayerAction?, String?>? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService?.let {
        assertEquals(PlayerService::class.java.name, it.component?.className)
        it.getSerializableExtra("EXTRA_ACTION") as PlayerAction? to it.getStringExtra("EXTRA_SOURCE_URL")
    }

    /**
     * Idles the main looper up to 100 times, about 2 s with the sleeps, and returns early once
     * check holds. It never fails by itself; the caller's assertion does.
     */
    private fun settle(check: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun headUnitGetsTheStationsAndPlaysOne() {
        // A uid other than the app's own, so the package alone decides the root.
        val root = rootOf("com.google.android.projection.gearhead", Process.myUid() + 1)
        assertEquals(AutoMediaBrowserService.MEDIA_ID_ROOT, root)
        val items = children(root)
        // Station media ids follow their index in the station list.
        assertEquals(listOf("voh.RADIO/0" to "Station One", "voh.RADIO/1" to "Station Two"),
            items.map { it.mediaId to it.description.title.toString() })
        assertTrue(items.all { it.isPlayable })
        commands.onPlayFromMediaId(items[0].mediaId, null)
        assertEquals(PlayerAction.Play to stream0, nextCommand())
    }

    @Test
    fun onlyTrustedCallersBrowse() {
        val empty = AutoMediaBrowserService.EMPTY_ROOT
        // An unknown package gets the empty root, and so does this package under the system uid.
        assertEquals(empty, rootOf("com.example.unknown", Process.myUid() + 2))
        assertEquals(empty, rootOf("com.android.bluetooth", Process.SYSTEM_UID))
        // The empty root has no children.
        assertEquals(emptyList<Any>(), children(empty))
        // Any other package under the system uid gets the full root, as does the app's own package
        // under its own uid.
        assertEquals(AutoMediaBrowserService.MEDIA_ID_ROOT, rootOf("com.example.anything", Process.SYSTEM_UID))
        assertEquals(AutoMediaBrowserService.MEDIA_ID_ROOT, rootOf(service.packageName, Process.myUid()))
    }

    @Test
    fun sessionCommandsReachPlayerService() {
        val cmd = commands
        // While idle, play and search both start Play on the current station's stream, station 0.
        cmd.onPlay()
        assertEquals(PlayerAction.Play to stream0, nextCommand())
        cmd.onPlayFromSearch("radio", null)
        assertEquals(PlayerAction.Play to stream0, nextCommand())
        cmd.onPause()
        cmd.onStop()
        assertNull(nextCommand()) // nothing plays: nothing to pause or stop
        cmd.onPlayFromMediaId("voh.RADIO/0", null)
        assertEquals(PlayerAction.Play to stream0, nextCommand())
        // Station 1 has its own stream URL.
        cmd.onPlayFromMediaId("voh.RADIO/1", null)
        assertEquals(PlayerAction.Play to "http://localhost:8090/stations/1/stream", nextCommand())
        // Each command started exactly one intent.
        assertNull(nextCommand())

        PlayerStateService.updateState(PlayerState(ContentType.Radio, PlayerState.State.Playing))
        cmd.onPlayFromMediaId("voh.RADIO/0", null) // back to station 0 while playing: one Play
        assertEquals(PlayerAction.Play to stream0, nextCommand())
        // Asking again for the same station while it plays still sends one Play.
        cmd.onPlayFromMediaId("voh.RADIO/0", null)
        assertEquals(PlayerAction.Play to stream0, nextCommand())
        assertNull(nextCommand())
        cmd.onPlayFromSearch("radio", null)
        // A search while playing starts nothing.
        assertNull(nextCommand())
        cmd.onPause()
        // Pause and Stop carry no source URL.
        assertEquals(PlayerAction.Pause to null, nextCommand())
        cmd.onStop()
        assertEquals(PlayerAction.Stop to null, nextCommand())
    }

    @Test
    fun destroyReleasesTheSession() {
        service.onDestroy()
        // onDestroy must release the session.
        assertTrue(session.field("mDestroyed") as Boolean)
    }

    @Test
    fun sessionFollowsPlayerStateAndRecentSongs() {
        rootOf("com.google.android.projection.gearhead", Process.myUid() + 1)
        Thread.sleep(300) // a feed answer from a stand-in server, if one runs, lands before the songs below
        fun metadata(key: String) = (session.field("mMetadata") as MediaMetadataCompat).getString(key)
        // Each player state maps to a session playback state: Loading to buffering, Playing to
        // playing, Paused to paused, Stopped to stopped.
        for ((state, expected) in listOf(PlayerState.State.Loading to PlaybackStateCompat.STATE_BUFFERING,
                PlayerState.State.Playing to PlaybackStateCompat.STATE_PLAYING,
                PlayerState.State.Paused to PlaybackStateCompat.STATE_PAUSED,
                PlayerState.State.Stopped to PlaybackStateCompat.STATE_STOPPED)) {
            PlayerStateService.updateState(PlayerState(ContentType.Radio, state))
            settle { (session.field("mPlaybackState") as PlaybackStateCompat?)?.state == expected }
            assertEquals(expected, (session.field("mPlaybackState") as PlaybackStateCompat).state)
            // The session stays active in every state except paused and stopped.
            assertEquals(expected != PlaybackStateCompat.STATE_PAUSED && expected != PlaybackStateCompat.STATE_STOPPED,
                service.field("mSession").let { (it as MediaSessionCompat).isActive })
        }
        RecentSongsService.recentSongsSubject.onNext(listOf(RecentSong("Song A", "Artist A", "http://localhost:8090/a.png")))
        settle { metadata(MediaMetadataCompat.METADATA_KEY_TITLE) == "Song A" }
        // The song's title, artist and art URL become the title, artist and album art URI
        // metadata.
        assertEquals(listOf("Song A", "Artist A", "http://localhost:8090/a.png"), listOf(MediaMetadataCompat.METADATA_KEY_TITLE,
            MediaMetadataCompat.METADATA_KEY_ARTIST, MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).map { metadata(it) })
        RecentSongsService.recentSongsSubject.onNext(emptyList())
        // An empty song list leaves the metadata title "Live radio" with the artist "On air now".
        settle { metadata(MediaMetadataCompat.METADATA_KEY_TITLE) == "Live radio" }
        assertEquals("On air now", metadata(MediaMetadataCompat.METADATA_KEY_ARTIST))
    }
}
