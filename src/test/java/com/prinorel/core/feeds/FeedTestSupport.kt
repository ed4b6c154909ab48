/*
 * StationServer is a JUnit rule that starts a MockWebServer before each test and routes every
 * request by path through routes, logging each path in requested. After the test it destroys the
 * activities that launchMain recorded in started, clears the proxy properties and shuts the server
 * down. tap, texts and the private find and lists walk view trees depth first to reach the drawer,
 * its entries and the page's visible text.
 */
package com.prinorel.core.feeds

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinorel.core.R
import com.prinorel.core.ui.MainActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The station's servers for a test: a MockWebServer set as this JVM's HTTP proxy, so that the
 * app's own URLs (http://localhost:8090/... in the shipped settings and code) reach it unchanged.
 * Paths answer what the test puts in routes; anything else is a 404.
 */
class StationServer : ExternalResource() {
    /**
     * Keys are bare paths, with scheme, host and query stripped as in dispatch. The map is read at
     * request time, so a test can swap a handler between fetches and the next request uses the new
     * one.
     */
    val routes = mutableMapOf<String, (RecordedRequest) -> MockResponse>()
    /**
     * Every dispatched path in arrival order, 404s included; copy-on-write because MockWebServer
     * dispatches on its own threads while the test reads the list.
     */
    val requested = CopyOnWriteArrayList<String>()
    private val server = MockWebServer()

    override fun before() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestLine.split(" ")[1].replace(Regex("^http://[^/]+"), "").substringBefore("?")
                requested.add(path)
                return routes[path]?.invoke(request) ?: MockResponse().setResponseCode(404)
            }
        }
        // The server must be listening before hostName and port can be read for the proxy
        // properties.
        server.start()
        System.setProperty("http.proxyHost", server.hostName)
        System.setProperty("http.proxyPort", server.port.toString())
        // An empty exclusion list means no host, localhost included, bypasses the proxy.
        System.setProperty("http.nonProxyHosts", "")
    }

    override fun after() {
        // The activities are torn down before the proxy is removed and the server stops. started
        // is file-level, so every activity launched in this test is covered.
        started.forEach { it.pause().stop().destroy() }
        started.clear()
        listOf("http.proxyHost", "http.proxyPort", "http.nonProxyHosts").forEach { System.clearProperty(it) }
        server.shutdown()
    }

    fun serve(path: String, type: String, body: String) {
        routes[path] = { MockResponse().setHeader("Content-Type", type).setBody(body) }
    }

    fun serve(path: String, type: String, body: ByteArray) {
        routes[path] = { MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(body)) }
    }
}

/** MainActivities started in a test, destroyed after it so that no page keeps observing the app's services. */
private val started = mutableListOf<ActivityController<MainActivity>>()

/**
 * The controller is recorded before setup() runs create, start and resume. visible() then attaches
 * the window so views get laid out.
 */
fun launchMain(intent: Intent? = null): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, intent).also { started.add(it) }.setup().visible().get()

/** Taps the drawer entry titled [title] as a user would (scrolling the drawer's list to it). */
fun MainActivity.tap(title: String) {
    val page = findViewById<View>(R.id.fragment_container)
    // The drawer is the first RecyclerView in the window that has no ancestor equal to the page
    // container, so lists inside the current page are skipped.
    val drawer = lists(window.decorView).first { list -> generateSequence(list as View) { it.parent as? View }.none { it == page } }
    // Rows are bound only near the visible range, so each position is scrolled to and the looper
    // run for 50 ms before searching. The first position whose tree holds the exact title wins.
    var view = (0 until drawer.adapter!!.itemCount).firstNotNullOfOrNull { position ->
        drawer.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        find(drawer, title)
    }
    // The climb stops at the first clickable ancestor; if no row matched or none is clickable, the
    // !! below throws.
    while (view != null && !view.isClickable) view = view.parent as? View
    view!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Trimmed texts of visible TextViews in depth-first order, with empty ones dropped; an INVISIBLE
 * or GONE view hides its whole subtree.
 */
fun texts(view: View?): List<String> = when {
    view == null || view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Unlike texts, this matches the untrimmed text exactly and ignores visibility.
 */
private fun find(view: View, text: String): View? = when (view) {
    is TextView -> view.takeIf { it.text.toString() == text }
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    else -> null
}

/**
 * This does not descend into a RecyclerView, so lists nested inside one are not returned.
 */
private fun lists(view: View): List<RecyclerView> = when (view) {
    is RecyclerView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
    else -> emptyList()
}
