/*
 * Runs the launch flow in Robolectric and reports what a user would see. start builds the splash
 * and advances the paused main looper until the splash starts another activity. It then builds
 * that activity from the captured intent. Last, it uses texts, find and screenshot to print the
 * visible strings and save PNGs under target/start.
 */
package com.prinorel.core

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start under Robolectric (README): not a test, run on its own with -Dtest=AppLauncher.
 * Launches SplashActivity as the launcher does, lets time pass while the splash waits, then runs the
 * MainActivity that the splash opens, prints its title and the texts it shows and writes a PNG of its window;
 * then opens the drawer and does the same for the menu.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun start() {
        // This is the same action and category the launcher sends, so the splash gets an ordinary
        // start.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        println("Started ${splash.javaClass.simpleName}")
        var next: Intent? = null
        // At most 100 rounds of 250 ms of looper time, 25 s in all, with real sleeps so work off
        // the main looper can progress.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            next = shadowOf(splash).nextStartedActivity
            if (next != null) break
            Thread.sleep(100)
        }
        // With no started intent there is nothing to inspect, so the run ends with a message
        // instead of failing.
        if (next == null) {
            println("The splash opened nothing.")
            return
        }
        // Robolectric does not start the next activity itself. It is built from the captured
        // intent, and visible() attaches its window so it is laid out and can be drawn.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        // This gives a fixed 5 s of looper time for the first page to load.
        for (i in 0 until 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
        println("Opened ${main.javaClass.simpleName}, title: ${main.title}")
        val page = main.findViewById<View>(R.id.fragment_container)
        println("Page texts: " + texts(page).joinToString(" | "))
        // List minus set removes every copy of a page string, so this leaves the toolbar and
        // drawer texts.
        println("Other texts (toolbar, menu): " + (texts(main.window.decorView) - texts(page).toSet()).joinToString(" | "))
        screenshot(main, "main")
        // The menu, as a user sees it when opening the drawer.
        val drawer = find(main.window.decorView) { it is DrawerLayout } as DrawerLayout?
        if (drawer != null) {
            // Opens without animation. The looper still runs another 2 s so pending posts finish.
            drawer.openDrawer(GravityCompat.START, false)
            for (i in 0 until 8) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            }
            // The drawer panel is taken to be the DrawerLayout's last child.
            val menu = drawer.getChildAt(drawer.childCount - 1)
            println("Menu entries: " + texts(menu).joinToString(" | "))
            screenshot(main, "menu")
        }
    }

    private fun screenshot(activity: Activity, name: String) {
        val decor = activity.window.decorView
        // The decor must already be measured, because a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/start/$name.png").absoluteFile
        png.parentFile.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
    }

    /**
     * Searches depth-first, parent before children, and returns the first match.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    private fun texts(view: View?): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree.
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
