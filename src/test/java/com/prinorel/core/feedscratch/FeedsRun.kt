package com.prinorel.core.feedscratch

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.prinorel.core.R
import com.prinorel.core.services.PlayerService
import com.prinorel.core.services.PlayerStateService
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedsRun {
    var service: ServiceController<PlayerService>? = null

    fun pass(n: Int) { repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(100); services() } }

    fun services() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val i = shadowOf(app).nextStartedService ?: break
            if (i.component?.className != PlayerService::class.java.name) { println("service: $i"); continue }
            println("PlayerService <- " + i.extras?.keySet()?.map { k -> k + "=" + i.extras?.get(k) })
            if (service == null) service = Robolectric.buildService(PlayerService::class.java, i).create()
            service!!.withIntent(i).startCommand(0, 1)
        }
    }

    fun texts(view: View?): List<String> = when {
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun find(view: View, text: String): View? = when (view) {
        is TextView -> if (view.text.toString() == text) view else null
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    fun rvs(view: View): List<androidx.recyclerview.widget.RecyclerView> = when (view) {
        is androidx.recyclerview.widget.RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rvs(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun scrollFind(root: View, text: String): View? {
        for (rv in rvs(root)) for (p in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(p); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            find(rv, text)?.let { return it }
        }
        return null
    }

    fun tap(main: MainActivity, text: String) {
        var v: View? = find(main.window.decorView, text) ?: scrollFind(main.window.decorView, text) ?: error("no $text")
        while (v != null && !v.isClickable) v = v.parent as? View
        println("tap '$text' -> ${v?.javaClass?.simpleName} ${v?.performClick()}")
        pass(20)
        println("  title: ${main.title}; page: " + texts(main.findViewById(R.id.fragment_container)).joinToString(" | "))
    }

    @Test
    fun run() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        for (i in 0 until 100) { pass(1); next = shadowOf(splash).nextStartedActivity; if (next != null) break }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        pass(10)
        println("title ${main.title}; texts: " + texts(main.window.decorView).joinToString(" | "))
        tap(main, "Recent Songs")
        tap(main, "Radio")
        tap(main, "Podcasts")
        val frag = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val list = frag.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.podcast_list_rcv)!!
        println("podcast rows: ${list.adapter?.itemCount}")
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pass(30)
        println("state: ${PlayerStateService.value}")
        println("  page: " + texts(frag.requireView()).joinToString(" | "))
        tap(main, "Bible Verses")
        val bl = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.bibleVersesListRcv)!!
        println("verse rows: ${bl.adapter?.itemCount}")
        bl.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.verseShareImv)!!.performClick()
        pass(20)
        val shared = shadowOf(main).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        println("share: $shared " + shared?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.extras?.keySet()?.map { k -> k + "=" + shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.extras?.get(k) } + " " + shared?.extras?.keySet()?.map { k -> k + "=" + shared.extras?.get(k) })
    
        tap(main, "Recent Songs")
        val ad = main.findViewById<com.prinorel.core.ui.views.AdvertHeaderView>(R.id.ad_banner)!!
        val wv = ad.findViewById<android.webkit.WebView>(R.id.advert_wbv)!!
        println("advert visible=${ad.visibility == View.VISIBLE} data=${shadowOf(wv).lastLoadData?.data}")
        println("link handled=" + shadowOf(wv).webViewClient.shouldOverrideUrlLoading(wv, "http://localhost:8090/pages/advert"))
        println("opened: " + shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        println("icy: " + com.prinorel.core.services.IcyStreamMetaRetriever(java.net.URL("http://localhost:8090/stations/1/stream")).retrieveMetadata())
        com.prinorel.core.services.StationManager.changeStation(0)
        pass(5)
        tap(main, "Radio")
        org.robolectric.shadows.ShadowLog.stream = System.out
        main.findViewById<View>(R.id.playing_state_btn)!!.performClick()
        pass(40)
        val f = PlayerService::class.java.getDeclaredField("exoPlayer"); f.isAccessible = true
        val xp = f.get(service!!.get()) as com.google.android.exoplayer2.ExoPlayer
        println("exo state=${xp.playbackState} pwr=${xp.playWhenReady} buffered=${xp.bufferedPosition} pos=${xp.currentPosition} dur=${xp.duration} err=${xp.playerError}")
        org.robolectric.shadows.ShadowLog.stream = null
        println("radio state: ${PlayerStateService.value}")
        println("  page: " + texts(main.findViewById(R.id.fragment_container)).joinToString(" | "))
        service?.destroy()
        com.prinorel.core.services.StationManager.changeStation(1)
        pass(10)
        tap(main, "Recent Songs")
        println("advert st1 visible=${main.findViewById<View>(R.id.ad_banner)!!.visibility == View.VISIBLE}")
    }
}
