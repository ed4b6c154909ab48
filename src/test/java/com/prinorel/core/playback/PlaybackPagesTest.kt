/*
 * Drives MainActivity's radio, cassette, alarm and sleep timer pages under Robolectric with a
 * paused main looper. Each test opens a page by tapping its drawer title, then lets time pass with
 * settle so background work and what it posts to the main thread both land. Player state goes
 * straight into PlayerStateService and song lists into RecentSongsService's subject. The tests
 * read back the views, the intents started toward PlayerService, scheduled alarms, dialogs and
 * toasts. start resets the player, picks station 0 and clears started services, so startedAction
 * sees only what the test itself caused.
 */
package com.prinorel.core.playback

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import android.widget.TimePicker
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.prinorel.core.R
import com.prinorel.core.feeds.tap
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.models.view_models.RecentSong
import com.prinorel.core.services.AlarmReceiver
import com.prinorel.core.services.PlayerService
import com.prinorel.core.services.PlayerStateService
import com.prinorel.core.services.RecentSongsService
import com.prinorel.core.services.StationManager
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.utils.ContentType
import com.prinorel.core.utils.PlayerAction
import com.prinorel.core.utils.SharedPrefsHelper
import com.prinorel.core.utils.SharedPrefsHelper.PREF_KEYS
import com.prinorel.core.utils.SleepTimerHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/** Lets real time pass (background threads) while the paused main looper runs what they post. */
fun settle(millis: Long = 300) {
    // Works in 20 ms slices: the sleep gives background threads real time, then the shadow main
    // looper advances its clock by the same 20 ms to run what they posted. The default 300 ms is
    // about 15 rounds, and the loop can overrun millis by up to one slice.
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/**
 * Tests done before settling, so a condition that already holds returns at once; otherwise it
 * settles in 40 ms steps. Once seconds have passed (default 30, so 30 000 ms), check throws
 * IllegalStateException with the message naming what.
 */
fun waitFor(what: String, seconds: Int = 30, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        settle(40)
    }
}

/**
 * Publishes a radio PlayerState in the given state directly, as the player would, so pages react
 * without a real stream; callers settle afterwards for the views to follow.
 */
fun radio(state: PlayerState.State) = PlayerStateService.updateState(PlayerState(ContentType.Radio, state))

/** The radio, cassette, alarm and sleep timer pages, opened from the drawer of MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PlaybackPagesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private lateinit var main: MainActivity

    @Before
    fun start() {
        // Starts every test from a default PlayerState, so no state from an earlier test reaches
        // the new activity.
        PlayerStateService.updateState(PlayerState())
        StationManager.changeStation(0) // what the station selector does on the first launch
        main = controller.setup().visible().get()
        settle()
        // Drops the intents started while the activity came up, so the first startedAction in a
        // test returns only what the test caused.
        shadowOf(app).clearStartedServices()
    }

    @After
    fun close() {
        // radioPlaysOnWhenTheDeviceTurns destroys the activity itself, and this check keeps
        // teardown from running a second time.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
    }

    // Lazy depth-first walk over a view and all its descendants, root first.
    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    private fun open(title: String) {
        main.tap(title)
        settle()
    }

    private fun <T : View> view(id: Int): T = main.findViewById<T>(id)!!
    private fun text(id: Int) = view<TextView>(id).text.toString()
    // nextStartedService removes the intent it returns from the shadow's queue, so successive
    // calls walk through the started intents and give null once none are left.
    private fun startedAction(): Intent? = shadowOf(app).nextStartedService

    // Compares icons by the resource id their drawable was created from, rather than by drawable
    // instance.
    private fun iconOf(btn: ImageView) = shadowOf(btn.drawable).createdFromResId

    // Feeds the list through recentSongsSubject as though a fetch had just returned it, then
    // settles so the page can show it.
    private fun songs(vararg titleArtist: Pair<String, String>) {
        RecentSongsService.recentSongsSubject.onNext(titleArtist.map { RecentSong(it.first, it.second) })
        settle()
    }

    @Test
    fun radioPlayerPage() {
        open("Radio")
        assertEquals("Station One", main.title.toString())
        val btn = view<ImageView>(R.id.playing_state_btn)
        btn.performClick()
        // The !! fails the test if tapping the button started no service.
        val play = startedAction()!!
        assertEquals(PlayerAction.Play, play.extras!!.get(PlayerService.EXTRA_ACTION))
        assertEquals(ContentType.Radio, play.extras!!.get(PlayerService.EXTRA_CONTENT_TYPE))
        assertEquals("http://localhost:8090/stations/0/stream", play.getStringExtra(PlayerService.EXTRA_SOURCE_URL))

        radio(PlayerState.State.Loading); settle()
        // While loading, the button shows a progress spinner instead of an icon.
        assertTrue(btn.drawable is CircularProgressDrawable)
        radio(PlayerState.State.Playing); settle()
        // Either the white or the black stop icon is accepted.
        assertTrue(iconOf(btn) in listOf(R.drawable.ic_stop_white, R.drawable.ic_stop_black))
        btn.performClick()
        assertEquals(PlayerAction.Stop, startedAction()!!.extras!!.get(PlayerService.EXTRA_ACTION))

        songs("Oceans" to "Hillsong United", "Amazing Grace" to "Chris Tomlin")
        // the stand-in server, when it runs, may answer the app's own fetch: the newest list counts
        val latest = RecentSongsService.getValue()!![0]
        assertEquals(latest.title, text(R.id.track_title_tv))
        assertEquals(latest.artist, text(R.id.track_artist_tv))

        // Setting progress in code must still reach the music stream volume, which the next line
        // reads from AudioManager.
        view<SeekBar>(R.id.skbVolume).progress = 3
        assertEquals(3, (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC))

        radio(PlayerState.State.Offline); settle()
        radio(PlayerState.State.Idle); settle()
        // Offline followed by Idle must leave exactly one dialog, whose text reads "Stream
        // unavailable", and the button back on a play icon.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertTrue(views(ShadowDialog.getLatestDialog().window!!.decorView).any { it is TextView && it.text.toString() == "Stream unavailable" })
        assertTrue(iconOf(btn) in listOf(R.drawable.ic_play_arrow_white, R.drawable.ic_play_arrow_black))
    }

    @Test
    fun radioPlaysOnWhenTheDeviceTurns() {
        radio(PlayerState.State.Playing); settle()
        // Landscape with the width and height in dp swapped, so the activity goes through a
        // configuration change while the radio plays.
        controller.configurationChange(Configuration(main.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE; screenWidthDp = 1600; screenHeightDp = 360
        })
        settle()
        // A rotation must start no service: no Stop reaches the player.
        assertNull(startedAction())
        controller.pause().stop().destroy()
        // A real teardown, unlike the rotation, does send Stop.
        assertEquals(PlayerAction.Stop, startedAction()!!.extras!!.get(PlayerService.EXTRA_ACTION))
    }

    @Test
    fun cassettePage() {
        open("Cassette")
        songs() // an empty list (as after a station change) leaves the cassette as it is
        radio(PlayerState.State.Playing); settle()
        songs("Oceans" to "Hillsong United")
        val latest = RecentSongsService.getValue()!![0]
        assertEquals(latest.title, text(R.id.songTitle))
        assertEquals(latest.artist, text(R.id.songArtist))
        val reel = view<View>(R.id.cassetteBig)
        // Samples the reel's rotation, settles 300 ms and reports whether it changed, i.e. whether
        // the reel animation is running.
        fun turns(): Boolean { val r = reel.rotation; settle(); return reel.rotation != r }
        assertTrue(turns())

        radio(PlayerState.State.Stopped); settle()
        assertFalse(turns())
        // Stopping also clears the song title and artist.
        assertEquals("", text(R.id.songTitle))
        assertEquals("", text(R.id.songArtist))

        radio(PlayerState.State.Playing); settle()
        assertTrue(turns())
    }

    @Test
    fun alarmPage() {
        // Clears the saved flag so the page opens in its set mode, whatever an earlier test left
        // behind.
        SharedPrefsHelper.setBoolean(PREF_KEYS.ALARM_SET, false)
        open("Alarm")
        // Two minutes ahead, so the alarm falls later today; at 14:59 the picker gets 15:01.
        val at = Calendar.getInstance().apply { add(Calendar.MINUTE, 2) }
        val h = at.get(Calendar.HOUR_OF_DAY)
        val m = at.get(Calendar.MINUTE)
        view<TimePicker>(R.id.timePicker).apply { hour = h; minute = m }
        view<Button>(R.id.btnSet).performClick()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.peekNextScheduledAlarm()!!
        val fires = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(h to m, fires.get(Calendar.HOUR_OF_DAY) to fires.get(Calendar.MINUTE))
        // The picker has minute resolution, so the window from 1 ms to 3 minutes allows for the
        // seconds it drops.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 1..180_000)

        open("Sleep Timer")
        // Leaving and coming back rebuilds the page, which must read the set alarm back: a Cancel
        // button and a disabled picker still showing h:m.
        open("Alarm")
        assertEquals("Cancel Alarm", text(R.id.btnSet))
        view<TimePicker>(R.id.timePicker).apply {
            assertFalse(isEnabled)
            assertEquals(h to m, hour to minute)
        }
        view<Button>(R.id.btnSet).performClick()
        assertNull(alarms.peekNextScheduledAlarm())
        assertEquals("Set Alarm", text(R.id.btnSet))
        assertFalse(SharedPrefsHelper.getBoolean(PREF_KEYS.ALARM_SET))

        view<Button>(R.id.btnSet).performClick()
        // Clears started services before firing, so the next startedAction is the one the alarm's
        // PendingIntent causes.
        shadowOf(app).clearStartedServices()
        alarms.nextScheduledAlarm!!.operation!!.send()
        settle()
        assertEquals(PlayerAction.Play, startedAction()!!.extras!!.get(PlayerService.EXTRA_ACTION))
        // Once the alarm has fired, the saved flag is false again.
        assertFalse(SharedPrefsHelper.getBoolean(PREF_KEYS.ALARM_SET))
    }

    @Test
    fun alarmIsScheduledForTheNextSuchTime() {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Sets the alarm through AlarmReceiver directly, skipping the page, and returns how many
        // milliseconds remain until it triggers.
        fun scheduleIn(minutes: Int): Long {
            val at = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
            AlarmReceiver.setAlarm(app, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
            return alarms.peekNextScheduledAlarm()!!.triggerAtTime - System.currentTimeMillis()
        }
        // Milliseconds in one hour. At 10:00:30, scheduleIn(-2) asks for 09:58, which is due
        // tomorrow, about 23 h 58 min away.
        val hour = 3_600_000L
        assertTrue(scheduleIn(2) in 1..3 * 60_000)            // later today: today
        assertTrue(scheduleIn(-2) in 23 * hour..24 * hour)    // earlier today: tomorrow
        assertEquals(1, alarms.scheduledAlarms.size)          // setting again replaces the alarm
    }

    @Test
    fun sleepTimerPage() {
        open("Sleep Timer")
        val btn = view<Button>(R.id.start_cancel_sleep_timer_btn)
        val countdown = view<TextView>(R.id.sleep_countdown_tv)
        btn.performClick()
        // With every picker at zero, Start only shows a toast and no countdown appears.
        assertEquals("Please pick a time", ShadowToast.getTextOfLatestToast())
        assertNotEquals(View.VISIBLE, countdown.visibility)

        view<NumberPicker>(R.id.sec_picker).value = 30
        btn.performClick(); settle(1200)
        assertEquals(View.VISIBLE, countdown.visibility)
        // After about 1.2 s of a 30 s timer the countdown reads 29 or 28, depending on how its
        // ticks fall.
        assertTrue(countdown.text.toString().matches(Regex("00:00:(29|28)")))
        btn.performClick()
        assertEquals("Start", btn.text.toString())
        assertNotEquals(View.VISIBLE, countdown.visibility)
        // Cancelling sets the stored timeout back to 0.
        assertEquals(0L, SleepTimerHelper.getSleepTimeoutMillis())

        // The radio plays, so the timer's expiry has something to stop.
        radio(PlayerState.State.Playing); settle()
        view<NumberPicker>(R.id.sec_picker).value = 5
        btn.performClick(); settle()
        open("Alarm")
        open("Sleep Timer")
        settle(1100)
        // The page was rebuilt by leaving and returning, so the countdown view is looked up again.
        val again = view<TextView>(R.id.sleep_countdown_tv)
        assertEquals(View.VISIBLE, again.visibility)
        assertTrue(again.text.toString().matches(Regex("00:00:0[1-4]")))
        // peekNextStartedService leaves the intent in the queue, so startedAction on the next line
        // still receives it.
        waitFor("the sleep timer") { shadowOf(app).peekNextStartedService() != null }
        assertEquals(PlayerAction.Stop, startedAction()!!.extras!!.get(PlayerService.EXTRA_ACTION))
        assertEquals("Start", text(R.id.start_cancel_sleep_timer_btn))
        // Expiry puts the page back to its idle look: a Start button and a hidden countdown.
        assertNotEquals(View.VISIBLE, again.visibility)
    }
}
