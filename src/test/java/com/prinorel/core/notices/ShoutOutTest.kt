/*
 * Tests the Shout Out page: playing a sample, recording after the microphone permission, playing
 * the recording back, and uploading it as multipart form data to a MockWebServer. It also checks
 * that the radio is paused on entering the page and resumed on leaving it. MicrophoneShadow fills
 * the recorder's output file on stop, and hostPlaysAnySource gives every source a minute of
 * duration, so playback reaches the started state. Each test rewrites the Shout Out entry's
 * moreInfo through Steps.applyNewerFeed to point at the server. It then checks what the page
 * starts, plays, shows and sends.
 */
package com.prinorel.core.notices

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.github.piasy.rxandroidaudio.RxAudioPlayer
import com.prinorel.core.R
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.notices.Steps.app
import com.prinorel.core.notices.Steps.startMain
import com.prinorel.core.notices.Steps.tapDrawerEntry
import com.prinorel.core.notices.Steps.waitFor
import com.prinorel.core.services.PlayerStateService
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.ui.fragments.ShoutOutFragment
import com.prinorel.core.utils.ContentType
import com.prinorel.core.utils.PlayerAction
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The host has no microphone: in its place, stopping a recording leaves these bytes in the output file. */
@Implements(MediaRecorder::class)
class MicrophoneShadow : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        super.stop()
        // The write comes after super.stop(), so once the app stops recording the file holds known
        // content that the upload can be matched against.
        File(outputPath).writeText("recorded voice")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp", shadows = [MicrophoneShadow::class])
class ShoutOutTest {

    /**
     * This is a server of its own rather than StationServer: the sample and upload URLs come from
     * server.url, so no proxy is involved.
     */
    private val server = MockWebServer()

    @Before
    fun hostPlaysAnySource() {
        // The host has no audio decoder either: every source opens as a minute of audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        server.start()
    }

    @After
    fun restore() {
        server.shutdown()
        // The first test marks the radio as playing; resetting keeps that state from leaking into
        // the next test.
        PlayerStateService.updateState(PlayerState())
        Steps.reset()
    }

    private fun button(activity: MainActivity, id: Int) = activity.requireViewById<Button>(id)

    /**
     * The shared player's data source, but only while it is STARTED; it is null when there is no
     * player or the player is paused or stopped.
     */
    private fun playing(): DataSource? = RxAudioPlayer.getInstance().mediaPlayer
        ?.let { shadowOf(it) }?.takeIf { it.state == ShadowMediaPlayer.State.STARTED }?.dataSource

    /**
     * The page pauses and resumes the radio by starting a service with a PlayerAction extra; null
     * when no service was started.
     */
    private fun nextPlayerAction() = shadowOf(app).nextStartedService?.getSerializableExtra("EXTRA_ACTION")

    @Test
    fun sampleRecordPlaybackAndSendWithName() {
        val sampleUrl = server.url("/shoutout/sample.mp3").toString()
        Steps.applyNewerFeed { feed ->
            Steps.menuEntry(feed, "Shout Out").getJSONObject("moreInfo")
                .put("shoutOutAudioURL", sampleUrl).put("uploadURL", server.url("/shoutout/upload").toString())
        }
        // The single upload is answered with 201, which the page treats as success.
        server.enqueue(MockResponse().setResponseCode(201))
        // The radio is playing before the page opens, so entering the page must pause it.
        PlayerStateService.updateState(PlayerState(ContentType.Radio, PlayerState.State.Playing))
        val activity = startMain()
        // Services started during launch are cleared, so the next one seen comes from the page.
        shadowOf(app).clearStartedServices()
        tapDrawerEntry(activity.window.decorView, "Shout Out")
        assertEquals("Shout Out", activity.title)
        assertEquals(PlayerAction.Pause, nextPlayerAction())

        button(activity, R.id.listen_to_sample_btn).performClick()
        waitFor("the sample playing") { playing() == DataSource.toDataSource(sampleUrl) }
        assertTrue(button(activity, R.id.listen_to_sample_btn).isActivated)

        val record = button(activity, R.id.record_btn)
        record.performClick()
        // The permission request is answered in two steps: the shadow app grants it, then the
        // result is delivered to the activity as the system would. Recording starts only after
        // that.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(app.getString(R.string.Stop_Recording), record.text.toString())
        // Two seconds pass on the main looper's clock before recording stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        record.performClick()
        assertEquals(app.getString(R.string.Record_Your_Voice), record.text.toString())
        // The recording lives under SHOUT_OUT_FILENAME in the app's external files dir;
        // MicrophoneShadow filled it on stop.
        val recording = File(app.getExternalFilesDir(null), ShoutOutFragment.SHOUT_OUT_FILENAME)
        assertEquals("recorded voice", recording.readText())

        button(activity, R.id.playback_btn).performClick()
        waitFor("the recording playing") { playing() == DataSource.toDataSource(recording.absolutePath) }

        button(activity, R.id.send_in_btn).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.requireViewById<EditText>(R.id.shoutout_name_edt).setText("Maria")
        sheet.requireViewById<View>(R.id.shoutout_name_btn).performClick()
        // The overlay is shown while the upload is in flight.
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.uploading_overlay).visibility)
        // takeRequest returns null after 10 seconds without a request, so the !! fails the test
        // then.
        val upload = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST /shoutout/upload", "${upload.method} ${upload.path}")
        val body = upload.body.readUtf8()
        // The name field must come before a file part named shout-out.m4a of type audio/mp4
        // holding the recorded bytes. DOT_MATCHES_ALL lets .* span the lines between the parts.
        assertTrue(body, Regex("name=\"name\"\r\n\r\nMaria\r\n.*filename=\"shout-out.m4a\"\r\nContent-Type: audio/mp4\r\n\r\nrecorded voice\r\n",
            RegexOption.DOT_MATCHES_ALL).containsMatchIn(body))
        waitFor("the upload finished") { activity.requireViewById<View>(R.id.uploading_overlay).visibility == View.GONE }
        assertEquals(app.getString(R.string.thanks_for_sharing, app.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast())

        // Leaving the page resumes the radio it had paused.
        tapDrawerEntry(activity.window.decorView, "Alarm")
        assertEquals(PlayerAction.Resume, nextPlayerAction())
    }

    @Test
    fun withoutSampleUrlOrNameRequestAnEarlierRecordingIsSentAndFailureTold() {
        // With an empty sample URL and requestUserName false, the page falls back to the bundled
        // sample and uploads without asking for a name.
        Steps.applyNewerFeed { feed ->
            Steps.menuEntry(feed, "Shout Out").getJSONObject("moreInfo").put("shoutOutAudioURL", "")
                .put("requestUserName", false).put("uploadURL", server.url("/shoutout/upload").toString())
        }
        // A 500 answer makes the upload fail.
        server.enqueue(MockResponse().setResponseCode(500))
        // This test never records, so this earlier file is what gets sent.
        File(app.getExternalFilesDir(null), ShoutOutFragment.SHOUT_OUT_FILENAME).writeText("earlier voice")
        val activity = startMain()
        tapDrawerEntry(activity.window.decorView, "Shout Out")
        // No radio was playing, so entering the page starts no player service.
        assertEquals(null, nextPlayerAction())

        // A file-descriptor source has no path, so the transform names it by offset, for example
        // "descriptor at 0" for offset 0. The expected demo source is built the same way from the
        // raw resource's start offset.
        DataSource.setFileDescriptorTransform { _, offset -> "descriptor at $offset" }
        val demo = app.resources.openRawResourceFd(R.raw.shoutout_demo).use { DataSource.toDataSource("descriptor at ${it.startOffset}") }
        val listen = button(activity, R.id.listen_to_sample_btn)
        listen.performClick()
        waitFor("the bundled sample playing") { playing() == demo }
        // A second tap stops the sample and clears the button's activated state.
        listen.performClick()
        assertEquals(null, playing())
        assertFalse(listen.isActivated)

        val sheetsBefore = ShadowDialog.getShownDialogs().size
        button(activity, R.id.send_in_btn).performClick()
        // No dialog opens, because no name is asked for; the upload starts straight away.
        assertEquals(sheetsBefore, ShadowDialog.getShownDialogs().size)
        val body = server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()
        assertFalse(body, "name=\"name\"" in body)
        assertTrue(body, "earlier voice" in body)
        waitFor("the failure told") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.shout_out_upload_error) }
        // After the failure the overlay is hidden again.
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.uploading_overlay).visibility)
    }
}
