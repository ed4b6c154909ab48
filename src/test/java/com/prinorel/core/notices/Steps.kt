package com.prinorel.core.notices

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlazo.FeedManager
import com.prinorel.core.R
import com.prinorel.core.services.StationManager
import com.prinorel.core.ui.MainActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What a user does in these tests: start the app, tap drawer entries, wait for the app. */
object Steps {

    val app get() = RuntimeEnvironment.getApplication()

    /** Lets the main looper and the app's background threads run until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** MainActivity as the splash (or a notification) opens it, with a station already chosen. */
    fun startMain(intent: Intent? = null): MainActivity {
        StationManager.stationNotChosen = false
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return activity
    }

    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun texts(root: View) = views(root).filterIsInstance<TextView>().map { it.text.toString() }

    /** Taps the row of the drawer's list that shows [title] (the tests' screen is tall enough to lay out every row). */
    fun tapDrawerEntry(root: View, title: String) {
        var row: View = views(root).first { it is TextView && it.text.toString() == title }
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Puts in force, as the app feed would, the shipped model with a higher version, edited. */
    fun applyNewerFeed(edit: (JSONObject) -> Unit) {
        val path = app.getString(R.string.local_json)
        val feed = JSONObject(app.assets.open(path).bufferedReader().use { it.readText() })
        feed.put("version", feed.getLong("version") + 1)
        edit(feed)
        FeedManager.updateIfNecessary(app, feed.toString())
    }

    /** Undoes what these tests leave in the app's singletons: the model in force and the chosen-station flag. */
    fun reset() {
        app.filesDir.listFiles()?.forEach { it.deleteRecursively() }
        FeedManager.load(app, app.getString(R.string.local_json), true)
        StationManager.stationNotChosen = StationManager.hasMultipleStations()
    }

    fun station(feed: JSONObject, ind: Int = 0): JSONObject = feed.getJSONArray("stations").getJSONObject(ind)

    fun menuEntry(feed: JSONObject, title: String): JSONObject {
        val menu = station(feed).getJSONArray("menu")
        return (0 until menu.length()).map { menu.getJSONObject(it) }.first { it.getString("title") == title }
    }
}
