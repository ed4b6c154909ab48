/*
 * Tests ChromeCastPlayerService on a Robolectric host without Play services. It checks three
 * things: the app starts with casting unsupported and the route menu item hidden; receiver status
 * codes passed to ChromeCastManager's private callback become PlayerStateService values; and
 * getStreamMediaInfo follows the chosen station or podcast while the private reloadRequired
 * reports a needed reload. ChromeCastPlayerService, PlayerStateService and StationManager are
 * singletons shared by all tests, so a test that depends on their state sets it first.
 */
package com.prinorel.core.services

import android.os.Looper
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.prinorel.chromecast.ChromeCastPlayerCallback
import com.prinorel.chromecast.helpers.CastOptionsProvider
import com.prinorel.chromecast.helpers.ChromeCastManager
import com.prinorel.core.R
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.models.view_models.Podcast
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.utils.ContentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Chromecast. This host has no Google Play services, so the Cast framework cannot start
 * and no receiver can be reached: the receiver's states are handed to ChromeCastManager's callback
 * as the framework's status updates do.
 */
@RunWith(RobolectricTestRunner::class)
class ChromeCastPlayerServiceTest {

    @Test
    fun castNotSupportedHereAndTheAppRunsOn() {
        // The application's start set the framework up with the model's receiver app id.
        assertEquals("CC1AD845", CastOptionsProvider.receiverAppId)
        // The manager exists even though casting is unsupported, so the application's start
        // created it regardless.
        assertNotNull(ChromeCastPlayerService.chromeCastManager)
        assertFalse(ChromeCastPlayerService.isSupported())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // Runs the work queued on the main looper, such as the toolbar menu's setup, before the
        // menu item is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)!!
        assertFalse(toolbar.menu.findItem(R.id.media_route_menu_item)!!.isVisible)
    }

    @Test
    fun receiverStatesMapToPlayerState() {
        // The callback field is private and read by reflection. The assertSame below shows it is
        // the service itself, so calling it drives the service the way framework status updates
        // would.
        val callback = ChromeCastManager::class.java.getDeclaredField("callback")
            .apply { isAccessible = true }.get(ChromeCastManager.getInstance()) as ChromeCastPlayerCallback
        assertSame(ChromeCastPlayerService, callback)
        // Choosing no podcast makes the radio the cast content, so every state below reports
        // contentType Radio.
        ChromeCastPlayerService.setPodCastToCast(null)
        callback.getStreamMediaInfo() // the receiver loads the radio
        // Order matters: UNKNOWN comes right after PLAYING and still expects Playing, so an
        // unknown status keeps the previous state.
        for ((status, state) in listOf(MediaStatus.PLAYER_STATE_LOADING to PlayerState.State.Loading,
                MediaStatus.PLAYER_STATE_BUFFERING to PlayerState.State.Loading,
                MediaStatus.PLAYER_STATE_PLAYING to PlayerState.State.Playing,
                MediaStatus.PLAYER_STATE_UNKNOWN to PlayerState.State.Playing, // unchanged
                MediaStatus.PLAYER_STATE_PAUSED to PlayerState.State.Paused,
                MediaStatus.PLAYER_STATE_IDLE to PlayerState.State.Idle)) {
            callback.chromeCastStateChange(status)
            assertEquals("$status", "contentType: Radio, state: $state, viaChromeCast: true", PlayerStateService.value.toString())
        }
        // Ending the session clears the content and the Chromecast flag as well as the state.
        callback.onSessionEnded()
        assertEquals("contentType: Null, state: Idle, viaChromeCast: false", PlayerStateService.value.toString())
    }

    /**
     * Flattens a MediaInfo into one comparable list: content id, stream type, title, artist, image
     * URLs, and whether the custom receiver key is present.
     */
    private fun describe(info: MediaInfo) = with(info.metadata!!) {
        listOf(info.contentId, info.streamType, getString(MediaMetadata.KEY_TITLE), getString(MediaMetadata.KEY_ARTIST),
            images.map { it.url.toString() }, containsKey("radioservers.customReceiverInfo"))
    }

    /** The local Play rule: reload when the content kind changed, else toggle (reloadRequired). */
    private fun reloads() = ChromeCastPlayerService::class.java.getDeclaredMethod("reloadRequired")
        .apply { isAccessible = true }.invoke(ChromeCastPlayerService) as Boolean

    @Test
    fun mediaInfoFollowsStationOrPodcastAndPlayReloadsOnlyOnAChange() {
        // Resets the shared singletons, since earlier tests leave their state behind.
        PlayerStateService.updateState(PlayerState())
        StationManager.changeStation(0)
        val cast = ChromeCastPlayerService
        cast.setPodCastToCast(null)
        assertEquals(true, reloads()) // set anew: reload once
        assertEquals(listOf("http://localhost:8090/stations/0/stream", MediaInfo.STREAM_TYPE_LIVE, "Station One", "Live radio",
            listOf("http://localhost:8090/images/cast0.png"), false), describe(cast.getStreamMediaInfo()))
        assertEquals(false, reloads()) // radio plays, radio asked: toggle

        val episode = "http://localhost:8090/podcasts/ep1.mp3"
        cast.setPodCastToCast(Podcast("Episode 1", "About it", "http://localhost:8090/images/ep1.png", episode))
        // Both calls return true, so asking does not consume the change; only getStreamMediaInfo
        // does, as the false that follows it shows.
        assertEquals(listOf(true, true), listOf(reloads(), reloads())) // radio plays, a podcast asked
        assertEquals(listOf(episode, MediaInfo.STREAM_TYPE_BUFFERED, "Episode 1", "About it",
            listOf("http://localhost:8090/images/ep1.png"), false), describe(cast.getStreamMediaInfo()))
        assertEquals(false, reloads())
        cast.setPodCastToCast(Podcast("Episode 2", null, null, episode))
        // A podcast with no description or image gets an empty artist and falls back to the
        // current station's cast image.
        assertEquals(listOf(episode, MediaInfo.STREAM_TYPE_BUFFERED, "Episode 2", "",
            listOf("http://localhost:8090/images/cast0.png"), false), describe(cast.getStreamMediaInfo()))

        cast.setPodCastToCast(null)
        assertEquals(listOf(true, true), listOf(reloads(), reloads())) // a podcast plays, radio asked
        cast.onSessionEnded()
        // After onSessionEnded, asking for the radio no longer requires a reload.
        assertEquals(false, reloads())
    }
}
