/*
 * Drives the app as a user does under Robolectric: it launches SplashActivity and MainActivity,
 * taps drawer and bottom bar entries, and checks titles, the fragment shown and the intents
 * started for other apps. Most tests run on the bundled app_model.json. shipped() raises its
 * version, FeedManager.updateIfNecessary installs it, and serveFeed points its localhost base at a
 * MockWebServer that serves images and pre-roll audio. StationManager and PlayerStateService are
 * static, so their state is saved before each test and put back after, and the stored files and
 * in-memory model are reset. idle and waitFor move the main looper on so that background loads and
 * animations can finish.
 */
package com.prinorel.core

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup
import com.norlazo.FeedManager
import com.norlazo.models.menuItems.PageType
import com.prinorel.core.databinding.ActivityMainBinding
import com.prinorel.core.feeds.tap
import com.prinorel.core.feeds.texts
import com.prinorel.core.models.view_models.PlayerState
import com.prinorel.core.playback.settle
import com.prinorel.core.services.PlayerStateService
import com.prinorel.core.services.StationManager
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.ui.NavDrawerConfig
import com.prinorel.core.ui.SplashActivity
import com.prinorel.core.ui.fragments.AlarmFragment
import com.prinorel.core.ui.fragments.MultiStationsFragment
import com.prinorel.core.ui.fragments.PodcastFragment
import com.prinorel.core.ui.fragments.RecentSongsFragment
import com.prinorel.core.ui.fragments.VideoDialogFragment
import com.prinorel.core.ui.fragments.WebViewFragment
import com.prinorel.core.utils.ContentType
import com.prinorel.core.utils.PlayerAction
import com.prinorel.core.utils.SharedPrefsHelper
import com.squareup.picasso.Picasso
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Jobs 1, 2, 6, 7, 16, 17, 18 and 19 of the app run as a user runs them: from the splash, through
 * MainActivity's drawer, on the shipped settings (or a fetched feed served by the test itself).
 */
@RunWith(RobolectricTestRunner::class)
class NavigationJobsTest {

    /**
     * A getter, so the application is read on each use rather than captured when the test object
     * is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by serveFeed and null in every other test, so the shutdown in sharedStateBack is
     * skipped there.
     */
    private var server: MockWebServer? = null

    /**
     * Values held by keepSharedState and written back by sharedStateBack, because the tests change
     * these globals and they outlive one test.
     */
    private var stationNotChosen = true
    private var playerState: PlayerState? = null

    /**
     * Runs before each test to record the static station and player state.
     */
    @Before
    fun keepSharedState() {
        stationNotChosen = StationManager.stationNotChosen
        playerState = PlayerStateService.value
    }

    @After
    fun sharedStateBack() {
        // Shuts down the feed server first, then restores the globals, then resets the feed model.
        server?.shutdown()
        StationManager.stationNotChosen = stationNotChosen
        // Restores the player state only if one was held; a null leaves PlayerStateService as the
        // test left it.
        playerState?.let { PlayerStateService.updateState(it) }
        // Deletes the files in filesDir, where stored feeds land, and then force-loads the
        // local_json asset so that FeedManager is back on the bundled model for the next test.
        app.filesDir.listFiles()?.forEach { it.delete() }
        FeedManager.load(app, app.getString(R.string.local_json), true)
    }

    @Test
    fun startShowsTheSplashThenOpensMainActivity() {
        // Starts the splash with a launcher intent, as the home screen does.
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        assertNotNull(splash.requireViewById<ImageView>(R.id.splashImv).drawable)
        // The bundled model is in English until a test switches the language.
        assertEquals("en", FeedManager.getAppModel()?.language)
        // Whatever the app feed fetch gives (no server, an error or a feed), the splash leads on.
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        // The splash must hand over to MainActivity and finish itself.
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun preRollPlaysInTheDialogThenMainActivityOpens() {
        // The feed now carries a pre-roll URL on the mock server, so the splash shows
        // VideoDialogFragment before moving on.
        serveFeed(preRollAudio = "/preroll.wav")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Polls until the dialog is attached under its tag.
        waitFor { splash.supportFragmentManager.findFragmentByTag("VideoDialogFragment") as? VideoDialogFragment }
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The request count is read first, then that many requests are drained from the server, so
        // every path the server saw is checked for the audio.
        assertTrue("/preroll.wav" in List(server!!.requestCount) { server!!.takeRequest().path })
        // Once MainActivity is started, the dialog has been removed.
        assertNull(splash.supportFragmentManager.findFragmentByTag("VideoDialogFragment"))

        // A dialog whose model has no pre-roll left by the time it shows tells its host at once.
        FeedManager.updateIfNecessary(app, shipped().replace("\"version\": 2", "\"version\": 3"))
        StationManager.stationNotChosen = false // so that the host's answer, playing the radio, shows
        val main = launchMain()
        // Cleared so that the next started service can only come from the dialog shown below.
        shadowOf(app).clearStartedServices()
        VideoDialogFragment.newInstance().show(main.supportFragmentManager, "VideoDialogFragment")
        idle()
        // The host answers the dialog that had no pre-roll by sending a Play action to the player
        // service.
        assertEquals(PlayerAction.Play, shadowOf(app).nextStartedService?.getSerializableExtra("EXTRA_ACTION"))
    }

    @Test
    fun drawerOpensPagesAndStartsOtherApps() {
        StationManager.stationNotChosen = true // first launch: two stations, none chosen yet
        val main = launchMain()
        // With no station chosen, MainActivity opens on the station selector.
        assertEquals("Stations", main.title)
        assertTrue(page(main) is MultiStationsFragment)

        val alarm = row(main, "Alarm")
        // The row's label must show in this exact ARGB colour.
        assertEquals(0xFF212121.toInt(), alarm.all().filterIsInstance<TextView>().first { it.text == "Alarm" }.currentTextColor)
        // The row also shows an icon whose drawable has loaded.
        assertTrue(alarm.all().any { it is ImageView && it.drawable != null })
        main.tap("Alarm")
        assertEquals("Radio Alarm", main.title)
        assertTrue(page(main) is AlarmFragment)

        // The Podcasts entry opens a page titled News in the bundled model.
        main.tap("Podcasts")
        assertEquals("News", main.title)
        // Shows is tapped first so that its Talk Shows entry can be reached.
        main.tap("Shows")
        main.tap("Talk Shows")
        assertEquals("Talk Shows", main.title)
        assertTrue(page(main) is PodcastFragment)

        // An outside link starts a view intent with the link from the model.
        main.tap("Our Website")
        assertEquals("http://radio.localhost:8090/pages/home", nextStarted().dataString)
        main.tap("Text Us")
        assertEquals("sms:5551234", nextStarted().dataString)
        // Starting another app leaves the current page and title as they were.
        assertEquals("Talk Shows", main.title)
    }

    @Test
    fun bottomBarHoldsTheFirstEntriesAndMoreOpensTheRest() {
        val main = launchMain()
        // MainActivity hands R.bool.config_bottom_nav (false as shipped) to NavDrawerConfig.
        val binding = ActivityMainBinding.inflate(main.layoutInflater).also { main.setContentView(it.root) }
        NavDrawerConfig(main, binding, binding.toolbar, true).build()
        val bar = binding.btmNavBar
        assertEquals(View.VISIBLE, bar.visibility)
        // The bar holds the first three entries, and the fourth slot is More.
        assertEquals(listOf("Radio", "Recent Songs", "Stations", "More"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        bar.selectedItemId = PageType.RECENT_SONGS.id
        idle()
        assertEquals("Recent Songs", main.title)
        assertTrue(page(main) is RecentSongsFragment)
        // Selecting More opens the drawer from the end side rather than showing a page.
        bar.selectedItemId = PageType.MORE.id
        // A bitmap as large as the window gives the draw calls below a target.
        val canvas = Canvas(Bitmap.createBitmap(main.window.decorView.width, main.window.decorView.height, Bitmap.Config.ARGB_8888))
        repeat(20) { idle(50); main.window.decorView.draw(canvas) } // frames let the drawer slide in
        // Exactly one DrawerLayout is in the window, and it must be open at Gravity.END.
        assertTrue(main.window.decorView.all().filterIsInstance<DrawerLayout>().single().isDrawerOpen(Gravity.END))
        // Entries already on the bar are left out of the More list, so Radio is missing from it.
        assertTrue("Radio" !in texts(drawerList(main)))
        main.tap("Alarm")
        assertTrue(page(main) is AlarmFragment)
    }

    @Test
    fun firstLaunchOpensTheStationSelectorWhateverItsTitle() {
        // The station selector's title is renamed in the feed, and the first launch must still
        // find that page.
        FeedManager.updateIfNecessary(app, shipped().replace("\"title\": \"Stations\"", "\"title\": \"Emisoras\""))
        StationManager.stationNotChosen = true
        val main = launchMain()
        // The title follows the feed, while the fragment type stays MultiStationsFragment.
        assertEquals("Emisoras", main.title)
        assertTrue(page(main) is MultiStationsFragment)
    }

    @Test
    fun bottomBarOnDemandEntryWithoutSectionsOpensNothing() {
        // The bar's station entry is replaced by an on-demand entry with an empty sections list.
        FeedManager.updateIfNecessary(app, shipped().replace("\"pageType\": 2, \"iconKey\": \"stations\"", "\"pageType\": 3, \"iconKey\": \"ondemand\", \"sections\": []"))
        val main = launchMain()
        val binding = ActivityMainBinding.inflate(main.layoutInflater).also { main.setContentView(it.root) }
        NavDrawerConfig(main, binding, binding.toolbar, true).build()
        binding.btmNavBar.selectedItemId = PageType.ONDEMAND.id
        idle()
        // With no sections there is nothing to open, so the selection does not stay on ONDEMAND
        // and no PodcastFragment shows.
        assertTrue(binding.btmNavBar.selectedItemId != PageType.ONDEMAND.id && page(main) !is PodcastFragment)
    }

    @Test
    fun stationChosenIsKeptAndMainActivityRestartsOnIt() {
        val main = launchMain()
        main.tap("Stations")
        val buttons = stationButtons(main)
        assertEquals(2, buttons.size)
        // The radio is marked as playing, so that changing the station has to play the new one.
        PlayerStateService.updateState(PlayerState(ContentType.Radio, PlayerState.State.Playing))
        // Cleared so that the next started service can only come from the station click.
        shadowOf(app).clearStartedServices()
        // Index 1 is the second station, and its index is what the preference stores.
        buttons[1].performClick()
        assertEquals(1, SharedPrefsHelper.getInt(SharedPrefsHelper.PREF_KEYS.STATION_SELECTION, -1))
        assertEquals("Station Two", StationManager.currentStation.stationName)
        assertEquals(PlayerAction.Play, shadowOf(app).nextStartedService.getSerializableExtra("EXTRA_ACTION"))
        val restart = nextStarted()
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        // Only the CLEAR_TASK bit is compared; the other flags are masked off.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The old MainActivity is marked so that its destroy does not stop playback during the
        // restart.
        assertTrue(main.ignoreStopOnDestroy)

        // Builds the restarted activity from the exact intent the old one sent.
        val again = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        again.tap("Stations")
        // The chosen second station shows Playing, and the other station offers Play.
        assertEquals(listOf("Play", "Playing"), stationButtons(again).map { it.text.toString() })
        stationButtons(again)[0].performClick()
        // Choosing the first station again also leaves the shared station back on station one for
        // later tests.
        assertEquals("Station One", StationManager.currentStation.stationName)
    }

    @Test
    fun webPagesLoadWithBackForwardReloadAndProgress() {
        val main = launchMain()
        main.tap("About Us")
        assertEquals("About Us", main.title)
        // The page fragment's root view holds the WebView, the progress bar and the navigation
        // buttons.
        val web = page(main)!!.requireView()
        val webView = web.requireViewById<WebView>(R.id.content_wbv)
        val shadow = shadowOf(webView)
        assertEquals("http://localhost:8090/pages/about", shadow.lastLoadedUrl)
        // The client callbacks are called by hand, because Robolectric's WebView loads no pages
        // and so calls none of them.
        shadow.webViewClient.onPageStarted(webView, shadow.lastLoadedUrl, null)
        assertEquals(View.VISIBLE, web.requireViewById<View>(R.id.prgLoading).visibility)
        shadow.webViewClient.onPageFinished(webView, shadow.lastLoadedUrl)
        assertEquals(View.GONE, web.requireViewById<View>(R.id.prgLoading).visibility)
        // Two history entries make both back and forward possible, so each button press reaches
        // the WebView.
        shadow.pushEntryToHistory(shadow.lastLoadedUrl)
        shadow.pushEntryToHistory("http://localhost:8090/pages/home") // a link followed in the page
        listOf(R.id.btnPre, R.id.btnNext, R.id.btnReload).forEach { web.requireViewById<View>(it).performClick() }
        // Each button must call its WebView method exactly once.
        assertEquals(listOf(1, 1, 1), listOf(shadow.goBackInvocations, shadow.goForwardInvocations, shadow.reloadInvocations))

        main.tap("Featured") // shown in the drawer with its title, as its model asks
        assertEquals("Featured", main.title)
        // A second web entry loads its own URL in a new page.
        assertEquals("http://localhost:8090/pages/featured",
            shadowOf(page(main)!!.requireView().requireViewById<WebView>(R.id.content_wbv)).lastLoadedUrl)
    }

    @Test
    fun contactLinesEachShowAndStartTheirOwnApp() {
        val main = launchMain()
        main.tap("Contact")
        val view = page(main)!!.requireView()
        // The four contact rows, in the order that the text and intent lists below use.
        val lines = listOf(R.id.emailGrpLl, R.id.phoneGrpLl, R.id.addressGrpLl, R.id.websiteGrpLl).map { view.requireViewById<ViewGroup>(it) }
        assertEquals(listOf("info@example.com", "+1 555 0100", "1 Main Street, Springfield", "https://www.example.com"),
            lines.map { texts(it).single() })
        // Clicks each row in turn and collects the activity it started, keeping the same order.
        val started = lines.map { it.performClick(); nextStarted() }
        // The mail row starts a chooser that wraps the actual mail intent.
        val mail = started[0].getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The address is read from the wrapped intent's data as its scheme-specific part, the part
        // after the scheme.
        assertEquals(listOf(Intent.ACTION_CHOOSER, "info@example.com"), listOf(started[0].action, mail.data?.schemeSpecificPart))
        assertEquals(listOf(Intent.ACTION_DIAL, "tel://+1 555 0100"), listOf(started[1].action, started[1].dataString))
        // The address goes into a geo query URI with spaces as %20 and the comma as %2C.
        assertEquals("geo:0,0?q=1%20Main%20Street%2C%20Springfield", started[2].dataString)
        assertEquals("https://www.example.com", started[3].dataString)
    }

    @Test
    fun feedImagesShowAndTheStaticImageOpensItsRedirect() {
        // No pre-roll is served, so only the rewritten image URLs hit the server.
        serveFeed()
        val main = launchMain()
        // Waits until the Featured row's background image has loaded from the server.
        waitFor { row(main, "Featured").all().firstOrNull { it is ImageView && it.drawable != null } } // its background
        main.tap("Promotion")
        val image = page(main)!!.requireView().requireViewById<ImageView>(R.id.static_image_v)
        waitFor { image.drawable }
        // Drains the server's request log to check that the static image was fetched from it.
        assertTrue("/images/static.png" in List(server!!.requestCount) { server!!.takeRequest().path })
        image.performClick()
        // Clicking the image starts a view intent with the redirect URL from the model.
        assertEquals("http://radio.localhost:8090/pages/promo", nextStarted().dataString)
    }

    @Test
    fun developerCrashButtonThrows() {
        val main = launchMain()
        main.tap("Developer")
        // performClick runs the click handler on this thread, so the exception reaches
        // assertThrows.
        assertThrows(StringIndexOutOfBoundsException::class.java) {
            page(main)!!.requireView().requireViewById<View>(R.id.btnCrash).performClick()
        }
    }

    @Test
    fun languageSwitchesReloadTheModelAndRestartFromTheSplash() {
        val main = launchMain()
        // The second segment of the header toggle selects Spanish.
        toggle(main).getChildAt(1).performClick()
        // Switching the language finishes MainActivity and starts the splash.
        assertTrue(main.isFinishing)
        assertEquals("es", FeedManager.getAppModel()?.language)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, nextStarted()).setup().get()
        // The restarted splash shows its please-wait view.
        assertEquals(View.VISIBLE, splash.requireViewById<View>(R.id.splashPlsWait).visibility)
        // The splash's next activity is launched as the Spanish MainActivity.
        val spanish = Robolectric.buildActivity(MainActivity::class.java, waitFor { shadowOf(splash).nextStartedActivity }).setup().get()
        spanish.tap("Contacto")
        assertEquals("Contacto", spanish.title)
        // The Spanish contact page shows the Spanish address from the model.
        assertTrue("Calle Mayor 1, Springfield" in texts(page(spanish)!!.requireView()))

        // The toolbar's EN button shows without Cast too; the Cast button does not.
        val menu = spanish.requireViewById<Toolbar>(R.id.toolbar).menu
        val english = menu.findItem(R.id.locale_switch_en)
        assertEquals(listOf(true, false, false), listOf(R.id.locale_switch_en, R.id.locale_switch_es, R.id.media_route_menu_item).map { menu.findItem(it).isVisible })
        // The EN item is clicked through its action view, which switches the model back to English
        // and restarts from the splash.
        english.actionView!!.performClick()
        assertEquals("en", FeedManager.getAppModel()?.language)
        assertEquals(SplashActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun drawerHeaderOfAClosedMainActivityNoLongerFollowsTheStation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        // Scrolls the drawer to the top so that the header and its logo view are laid out.
        toggle(controller.get())
        val logo = controller.get().requireViewById<ImageView>(R.id.app_logo_imv)
        controller.pause().stop().destroy()
        Picasso.with(logo.context).cancelRequest(logo) // the launch's own logo load, still on its way
        // Cleared so that any drawable seen later can only have come from the station change.
        logo.setImageDrawable(null)
        StationManager.changeStation(1)
        settle(500)
        val drawn = logo.drawable
        // The station is set back to station 0 before the assertion, so the shared state is
        // restored even if the assertion fails.
        StationManager.changeStation(0)
        assertNull(drawn)
    }

    // --- helpers ---

    private fun serveFeed(preRollAudio: String = "") {
        // Kept in the field so that sharedStateBack shuts the server down.
        val server = MockWebServer().also { this.server = it }
        // The app logo's bytes and a bundled sound are served for every .png and .wav path.
        val png = app.resources.openRawResource(R.drawable.logo).readBytes()
        val wav = app.resources.openRawResource(R.raw.shoutout_demo).readBytes()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when {
                request.path!!.endsWith(".png") -> MockResponse().setBody(Buffer().write(png)).setHeader("Content-Type", "image/png")
                request.path!!.endsWith(".wav") -> MockResponse().setBody(Buffer().write(wav)).setHeader("Content-Type", "audio/wav")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        // The base URL ends in a slash, like the localhost base it replaces.
        val base = server.url("/").toString()
        val feed = shipped()
            .replace("http://localhost:8090/", base)
            .replace("\"preRollAudioUrl\": \"\"", "\"preRollAudioUrl\": \"${if (preRollAudio.isEmpty()) "" else server.url(preRollAudio)}\"")
        FeedManager.updateIfNecessary(app, feed)
    }

    /**
     * Changes version 1 to 2 in the bundled JSON, so that the model handed to
     * FeedManager.updateIfNecessary has a higher version than the one loaded.
     */
    private fun shipped() = app.assets.open("app_model.json").bufferedReader().readText().replace("\"version\": 1", "\"version\": 2")

    private fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()

    /**
     * Moves the main looper's clock forward by ms and runs the tasks that fall due in that time.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls get up to 100 times and returns its first non-null value. Each round runs 250 ms of
     * looper time and sleeps 50 ms so that background threads can progress, about 5 s of real time
     * in all before the AssertionError.
     */
    private fun <T : Any> waitFor(get: () -> T?): T {
        repeat(100) {
            get()?.let { return it }
            idle(250)
            Thread.sleep(50)
        }
        throw AssertionError("waited in vain")
    }

    /**
     * Takes the next activity started through the application and removes it from the shadow's
     * queue.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    private fun page(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun drawerList(main: Activity): RecyclerView = main.requireViewById(R.id.material_drawer_recycler_view)

    /** The drawer row showing title, scrolled into view. */
    private fun row(main: Activity, title: String): View {
        // RecyclerView lays out only the visible rows, so the list is scrolled until the wanted
        // row is attached.
        val list = drawerList(main)
        list.scrollToPosition(0)
        repeat(20) {
            idle()
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in texts(it) }?.let { return it }
            list.scrollBy(0, list.height / 2)
        }
        throw AssertionError("no drawer entry $title")
    }

    /** The drawer header's language toggle; the header scrolls with the entries. */
    private fun toggle(main: Activity): SegmentedButtonGroup {
        // The header sits in the drawer's list and scrolls away, so the list goes back to the top
        // before the toggle is looked up.
        drawerList(main).scrollToPosition(0)
        idle()
        return main.requireViewById(R.id.locale_tgl_btn)
    }

    private fun stationButtons(main: MainActivity): List<TextView> {
        // Waits for the first RecyclerView in the page that has at least one row bound.
        val list = waitFor { page(main)!!.requireView().all().filterIsInstance<RecyclerView>().firstOrNull()?.takeIf { it.childCount > 0 } }
        return (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.station_selector_btn) }
    }

    /**
     * Returns the view and all its descendants depth-first, with each parent before its children.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
}
