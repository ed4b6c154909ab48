/*
 * Exercises PlayerService, with the real ExoPlayer, through a Robolectric ServiceController. Each
 * command is an intent carrying a PlayerAction and extras, handed to onStartCommand. An observer
 * subscribed in setUp appends every reported state to states. reports waits for a state among
 * those recorded after a mark taken before the command, so an earlier report can't satisfy it.
 * Sound comes either from a thread serving a WAV stream on a local ServerSocket or from a WAV file
 * in the cache dir. tearDown disposes the observer, destroys the service unless a test already
 * did, and closes the socket.
 */
package com.prinorel.core.playback

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import com.prinorel.core.models.other.UpdateEvent
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.models.view_models.PlayerState.State
import com.prinorel.core.models.view_models.RecentSong
import com.prinorel.core.services.PlayerService
import com.prinorel.core.services.PlayerStateService
import com.prinorel.core.services.RecentSongsService
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.utils.ContentType
import com.prinorel.core.utils.PlayerAction
import io.reactivex.observers.DisposableObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread

/**
 * PlayerService with the real ExoPlayer on PCM WAV audio, which needs no platform decoder: an endless
 * live stream from a local socket, a WAV file for a podcast. Robolectric's AudioTrack takes the sound.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val audio = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
    /**
     * Port 0 lets the system choose a free port; each test instance binds its own.
     */
    private val server = ServerSocket(0)
    private val states = mutableListOf<State>()
    private lateinit var watcher: DisposableObserver<PlayerState>
    private lateinit var controller: ServiceController<PlayerService>
    /**
     * Set by a test that destroys the service itself, so tearDown skips a second destroy.
     */
    private var destroyed = false
    /**
     * The most recent Playing state, kept for its podcast uri.
     */
    private var playing: PlayerState? = null

    /**
     * EventBus subscriber that records each UpdateEvent; only podcastProgressAndSeek registers
     * one.
     */
    class Progress {
        val events = mutableListOf<UpdateEvent>()
        @Subscribe fun on(e: UpdateEvent) { events.add(e) }
    }

    /** The 44-byte header of a WAV of 8 kHz 16-bit mono PCM with [dataBytes] of samples. */
    private fun wavHeader(dataBytes: Int): ByteArray = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + dataBytes).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(dataBytes).array()

    /**
     * Serves a live stream: a header that announces ~2 GB of sound, then silence for as long as it is
     * read, at twice the rate it plays (sent at full speed, ExoPlayer here could stay buffering).
     */
    private fun liveStreamUrl(): String {
        // Daemon, so the endless write loop cannot keep the JVM alive. runCatching swallows the
        // exception raised when the player hangs up or tearDown closes the socket.
        thread(isDaemon = true) {
            runCatching {
                server.accept().use { s ->
                    s.getInputStream().read(ByteArray(8192))
                    val out = s.getOutputStream()
                    // The data size Int.MAX_VALUE - 36 makes the RIFF size 36 + data exactly
                    // Int.MAX_VALUE, the largest value a signed 32-bit field can hold.
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\n\r\n".toByteArray() + wavHeader(Int.MAX_VALUE - 36))
                    // 1600 bytes every 50 ms is 32 000 bytes/s, twice the 16 000 bytes/s that 8
                    // kHz 16-bit mono plays.
                    while (true) { out.write(ByteArray(1600)); Thread.sleep(50) }
                }
            }
        }
        return "http://localhost:${server.localPort}/stations/0/stream"
    }

    private fun command(action: PlayerAction?, extras: Intent.() -> Unit = {}) {
        val i = Intent(app, PlayerService::class.java).putExtra(PlayerService.EXTRA_ACTION, action).apply(extras)
        // Flags 0 and start id 1; the service receives the intent through onStartCommand.
        controller.withIntent(i).startCommand(0, 1)
    }

    private fun play(type: ContentType, url: String) = command(PlayerAction.Play) {
        putExtra(PlayerService.EXTRA_CONTENT_TYPE, type)
        putExtra(PlayerService.EXTRA_SOURCE_URL, url)
    }

    /**
     * A null action carries only the progress toggle extra.
     */
    private fun progressUpdates(on: Boolean) = command(null) { putExtra(PlayerService.EXTRA_TOGGLE_PODCAST_PROGRESS_UPDATES, on) }

    private fun now() = states.lastOrNull()

    /** Waits for [s] among the states reported after the [from]th (they may flap while a stream buffers). */
    private fun reports(s: State, from: Int = states.size) =
        runCatching { waitFor("$s") { s in states.drop(from) } }.getOrElse { throw AssertionError("no $s after #$from in $states") }

    @Before
    fun setUp() {
        // Reset before subscribing, so the states recorded begin from an idle player.
        PlayerStateService.updateState(PlayerState())
        watcher = PlayerStateService.observerState(object : DisposableObserver<PlayerState>() {
            override fun onNext(s: PlayerState) {
                states.add(s.state)
                if (s.state == State.Playing) playing = s
            }
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })
        // Only create runs here; each start comes later through command.
        controller = Robolectric.buildService(PlayerService::class.java).create()
    }

    @After
    fun tearDown() {
        watcher.dispose()
        if (!destroyed) controller.destroy()
        server.close()
    }

    @Test
    fun playsTheRadioStreamAndShowsTheTrack() {
        // The song is published before playing, so the notification has a track to show.
        RecentSongsService.recentSongsSubject.onNext(listOf(RecentSong("Oceans", "Hillsong United")))
        play(ContentType.Radio, liveStreamUrl())
        reports(State.Playing, 0)
        // Loading must be reported before the first Playing.
        assertTrue(states.indexOf(State.Loading) in 0 until states.indexOf(State.Playing))
        assertNotNull(audio.lastAudioFocusRequest)

        val latest = RecentSongsService.getValue()!![0]
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        fun shown() = notifications.allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == latest.title }
        waitFor("the notification") { shown() != null }
        assertEquals(latest.artist, shown()!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(MainActivity::class.java.name, shadowOf(shown()!!.contentIntent).savedIntent.component!!.className)

        // The mark is taken before the command, so only states reported after it count.
        states.size.let { command(PlayerAction.Pause); reports(State.Paused, it) }
        states.size.let { command(PlayerAction.Resume); reports(State.Playing, it) }

        val focus = audio.lastAudioFocusRequest.listener
        command(PlayerAction.Stop)
        // Stop must abandon focus with the same listener it was requested with.
        assertEquals(focus, audio.lastAbandonedAudioFocusListener)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        // Idle is reported only once the service is destroyed and settled.
        controller.destroy(); settle()
        destroyed = true
        assertEquals(State.Idle, now())
    }

    @Test
    fun anotherAppTakesTheFocusForAWhileThenGivesItBack() {
        play(ContentType.Radio, liveStreamUrl())
        reports(State.Playing, 0)
        val focus = audio.lastAudioFocusRequest.listener
        // A transient loss pauses playback, and a gain resumes it.
        states.size.let { focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT); reports(State.Paused, it) }
        states.size.let { focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN); reports(State.Playing, it) }
    }

    @Test
    fun podcastProgressAndSeek() {
        val file = File(app.cacheDir, "episode1.wav")
        // 960 000 bytes at 16 000 bytes/s is 60 s, which the 60 000 ms total duration below
        // matches.
        file.writeBytes(wavHeader(16000 * 60) + ByteArray(16000 * 60)) // one minute
        play(ContentType.PodCast, Uri.fromFile(file).toString())
        reports(State.Playing, 0)
        assertEquals(Uri.fromFile(file), playing!!.podCastUri)
        command(PlayerAction.Pause) // it may have ended already: here sound plays faster than in real time
        settle()

        val progress = Progress()
        EventBus.getDefault().register(progress)
        try {
            progressUpdates(true)
            waitFor("progress events") { progress.events.size >= 2 }
            assertEquals(60_000L, progress.events.last().totalDuration)
            command(PlayerAction.SeekTo) { putExtra(PlayerService.EXTRA_SEEK_TO_POSITION, 50_000L) }
            waitFor("the seek") { progress.events.last().currentPos == 50_000L }
            progressUpdates(false)
            settle()
            val count = progress.events.size
            settle(1500)
            // Once updates are switched off, no event arrives in 1.5 s.
            assertEquals(count, progress.events.size)
        } finally {
            EventBus.getDefault().unregister(progress)
        }
    }

    @Test
    fun aStreamThatFailsIsReportedOffline() {
        // Binds a free port and closes it at once, so nothing listens there and the connection
        // fails.
        val closed = ServerSocket(0).use { it.localPort }
        play(ContentType.Radio, "http://localhost:$closed/stations/1/stream")
        reports(State.Offline, 0)
    }

    @Test
    fun aStickyRestartWithNoIntentKeepsTheServiceRunning() {
        // A null intent, as in a restart of a sticky service, must still return START_STICKY.
        assertEquals(Service.START_STICKY, (controller.get() as Service).onStartCommand(null, 0, 1))
    }

    @Test
    fun aPodcastAfterTheRadioKeepsItsTitleInTheNotification() {
        play(ContentType.Radio, liveStreamUrl())
        val file = File(app.cacheDir, "episode2.wav")
        file.writeBytes(wavHeader(16000 * 60) + ByteArray(16000 * 60))
        command(PlayerAction.Play) {
            putExtra(PlayerService.EXTRA_CONTENT_TYPE, ContentType.PodCast)
            putExtra(PlayerService.EXTRA_SOURCE_URL, Uri.fromFile(file).toString())
            putExtra(PlayerService.EXTRA_PODCAST_TITLE, "Episode Two")
        }
        RecentSongsService.recentSongsSubject.onNext(listOf(RecentSong("Oceans", "Hillsong United")))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor("the notification") { notifications.allNotifications.isNotEmpty() }
        // Extra time for the song published above to reach the notification, which must still
        // carry the podcast title.
        settle(500)
        assertEquals("Episode Two", notifications.allNotifications.last().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }
}
