package com.prinorel.core.feedscratch

import android.content.Intent
import com.prinorel.core.R
import com.prinorel.core.services.RecentSongsService
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedsRun2 {
    @Test
    fun run() {
        val r = FeedsRun()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        for (i in 0 until 100) { r.pass(1); next = shadowOf(splash).nextStartedActivity; if (next != null) break }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        r.pass(10)
        println("flags song2img=${main.resources.getBoolean(R.bool.use_song2img)} stream=${main.resources.getBoolean(R.bool.get_track_info_from_stream)}")
        r.tap(main, "Recent Songs")
        println("service songs: " + RecentSongsService.getValue()?.map { "${it.title}/${it.artist}/${it.thumbnailUrl}" })
        val rv = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.song_list_rcv)!!
        println("rows ${rv.adapter?.itemCount}")
        r.tap(main, "Radio")
        r.pass(20)
        println("radio page: " + r.texts(main.findViewById(R.id.fragment_container)).joinToString(" | "))
    }
}
