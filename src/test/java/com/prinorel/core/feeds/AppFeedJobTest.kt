package com.prinorel.core.feeds

import com.prinorel.core.playback.settle
import com.prinorel.core.playback.waitFor
import android.content.Intent
import com.norlazo.FeedManager
import com.prinorel.core.R
import com.prinorel.core.ui.SplashActivity
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.TimeUnit

/**
 * The app feed at the start: a feed newer than the shipped settings replaces them and the app runs
 * on it; a splash left before the feed answers opens nothing. Native graphics also gives this class a Robolectric sandbox of its own, so that
 * AppFeedService (ended for the process by any failed fetch) and FeedManager start fresh here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppFeedJobTest {
    @get:Rule val station = StationServer()

    @Test
    fun newerFeedReplacesTheModelAndTheAppRunsOnIt() {
        val app = RuntimeEnvironment.getApplication()
        val feed = JSONObject(app.assets.open(app.getString(R.string.local_json)).bufferedReader().readText())
        feed.put("version", feed.getLong("version") + 1)
        feed.getJSONArray("stations").getJSONObject(0).put("stationName", "Renamed One")
        station.serve("/app_feed", "application/json", feed.toString())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        waitFor("MainActivity from the splash") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        val main = launchMain(next)
        main.tap("Radio")

        assertEquals(feed.getLong("version"), FeedManager.getAppModel()!!.version)
        assertEquals("Renamed One", main.title)
    }

    @Test
    fun splashLeftBeforeTheFeedAnswersOpensNothing() {
        val app = RuntimeEnvironment.getApplication()
        val feed = app.assets.open(app.getString(R.string.local_json)).bufferedReader().readText()
        station.routes["/app_feed"] = { MockResponse().setBody(feed).setHeadersDelay(1, TimeUnit.SECONDS) }

        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        waitFor("the feed asked for") { "/app_feed" in station.requested }
        settle(3500)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
