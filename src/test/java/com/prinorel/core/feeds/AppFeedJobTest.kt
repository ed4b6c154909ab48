/*
 * Checks how the app treats the app feed fetched at start, with a StationServer rule answering the
 * feed path. One test serves a feed with a higher version and a renamed first station and follows
 * it from the splash into MainActivity. Another checks that after a fetch fails with 404, a later
 * fetch still reaches a new observer. One stores a feed without a primary colour and checks the
 * toolbar. The last leaves the splash before a delayed feed answers and checks that nothing opens.
 */
package com.prinorel.core.feeds

import com.prinorel.core.playback.settle
import com.prinorel.core.playback.waitFor
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.norlazo.FeedManager
import com.prinorel.core.R
import com.prinorel.core.services.AppFeedService
import com.prinorel.core.ui.SplashActivity
import io.reactivex.observers.DisposableObserver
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
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app feed at the start: a feed newer than the shipped settings replaces them and the app runs
 * on it; a splash left before the feed answers opens nothing. Native graphics also gives this class
 * a Robolectric sandbox of its own, so that AppFeedService and FeedManager start fresh here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppFeedJobTest {
    /**
     * The server rule; serve and routes set what each path answers, and requested lists the paths
     * asked for.
     */
    @get:Rule val station = StationServer()

    @Test
    fun newerFeedReplacesTheModelAndTheAppRunsOnIt() {
        val app = RuntimeEnvironment.getApplication()
        val feed = JSONObject(app.assets.open(app.getString(R.string.local_json)).bufferedReader().readText())
        // One more than the bundled version, so the fetched feed counts as newer.
        feed.put("version", feed.getLong("version") + 1)
        feed.getJSONArray("stations").getJSONObject(0).put("stationName", "Renamed One")
        station.serve("/app_feed", "application/json", feed.toString())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // The intent is caught while polling, because reading nextStartedActivity removes it from
        // the queue.
        waitFor("MainActivity from the splash") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        // MainActivity is built from the intent the splash sent.
        val main = launchMain(next)
        main.tap("Radio")

        // The model now carries the fetched version.
        assertEquals(feed.getLong("version"), FeedManager.getAppModel()!!.version)
        assertEquals("Renamed One", main.title)
    }

    @Test
    fun aFailedFetchLeavesLaterFetchesToTheirObservers() {
        AppFeedService.fetchLatest() // nothing served yet: 404
        waitFor("the failed fetch") { "/app_feed" in station.requested }
        // Lets the failure be handled in full before the server starts answering.
        settle()
        station.serve("/app_feed", "application/json", "{}")
        val got = mutableListOf<String>()
        // The observer is added after the failure, so it only sees later fetches.
        val observer = AppFeedService.observerFeed(object : DisposableObserver<String>() {
            override fun onNext(feed: String) { got.add(feed) }
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })
        AppFeedService.fetchLatest()
        try {
            waitFor("the later feed", 5) { "{}" in got }
        } finally {
            observer.dispose()
        }
    }

    @Test
    fun aFeedWithoutAPrimaryColourOpensTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val path = app.getString(R.string.local_json)
        val feed = JSONObject(app.assets.open(path).bufferedReader().readText())
        // put returns the same JSONObject, so the chain raises the version and drops primaryColor
        // from colors in one step.
        feed.put("version", feed.getLong("version") + 1).getJSONObject("colors").remove("primaryColor")
        // The edited feed is stored as feed_ plus the asset path in filesDir, and the forced load
        // below is meant to read it.
        val stored = File(app.filesDir, "feed_$path").apply { writeText(feed.toString()) }
        try {
            FeedManager.load(app, path, force = true)
            // Without a primary colour, the toolbar background is white.
            assertEquals(Color.WHITE, (launchMain().findViewById<View>(R.id.toolbar)!!.background as ColorDrawable).color)
        } finally {
            // The stored file is removed and the model is force-loaded again, so later tests run
            // on the bundled feed.
            stored.delete()
            FeedManager.load(app, path, force = true)
        }
    }

    @Test
    fun splashLeftBeforeTheFeedAnswersOpensNothing() {
        val app = RuntimeEnvironment.getApplication()
        val feed = app.assets.open(app.getString(R.string.local_json)).bufferedReader().readText()
        // The answer is held back by one second, so the splash is gone before it arrives.
        station.routes["/app_feed"] = { MockResponse().setBody(feed).setHeadersDelay(1, TimeUnit.SECONDS) }

        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        waitFor("the feed asked for") { "/app_feed" in station.requested }
        // Waits well past the one-second delay, so a late answer would have had time to start an
        // activity.
        settle(3500)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
