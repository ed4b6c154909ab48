/*
 * Checks the social buttons in two places. The Social page shows one colored button per item, and
 * each button starts the intent for its kind. With bottom navigation, the drawer footer shows icon
 * buttons, and the drawer drops its Social entry once every item is featured. tapAndSee clicks a
 * view and reads the next started activity, unwrapping a chooser to its target. bottomBarDrawer
 * replaces MainActivity's content with a fresh binding and builds the drawer through
 * NavDrawerConfig with true as its last argument.
 */
package com.prinorel.core.notices

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinorel.core.R
import com.prinorel.core.databinding.ActivityMainBinding
import com.prinorel.core.notices.Steps.app
import com.prinorel.core.notices.Steps.startMain
import com.prinorel.core.notices.Steps.tapDrawerEntry
import com.prinorel.core.notices.Steps.texts
import com.prinorel.core.notices.Steps.views
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.ui.NavDrawerConfig
import com.prinorel.core.ui.views.DrawerSocialButtonsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class SocialTest {

    @After
    fun restore() = Steps.reset()

    /** The intent a tap on [button] started: the chooser's target for the mail chooser. */
    private fun tapAndSee(button: View): Pair<String?, Uri?> {
        button.performClick()
        var started = shadowOf(app).nextStartedActivity
        // EXTRA_INTENT holds the intent that the chooser wraps; any other intent is used as it is.
        if (started.action == Intent.ACTION_CHOOSER) started = started.getParcelableExtra(Intent.EXTRA_INTENT)
        return started.action to started.data
    }

    @Test
    fun socialPageHasOneButtonPerItemAndEachOpensItsApp() {
        val activity = startMain()
        tapDrawerEntry(activity.window.decorView, "Social")
        assertEquals("Social", activity.title)
        val buttons = activity.requireViewById<ViewGroup>(R.id.social_btns_container_ll)
        // single() requires each button to show exactly one visible text.
        assertEquals(listOf("Our Blog", "Text the Studio", "Email Us", "Call the Studio"),
            (0 until buttons.childCount).map { texts(buttons.getChildAt(it)).single() })
        // Each kind's color resource is resolved to an int and compared with the button's
        // ColorDrawable background; any other background type makes the cast throw.
        assertEquals(listOf(R.color.social_web_page, R.color.social_sms, R.color.social_email, R.color.social_phone_number).map { app.getColor(it) },
            (0 until buttons.childCount).map { (buttons.getChildAt(it).background as ColorDrawable).color })

        assertEquals(Intent.ACTION_VIEW to Uri.parse("http://www.localhost:8090/pages/blog"), tapAndSee(buttons.getChildAt(0)))
        assertEquals(Intent.ACTION_VIEW to Uri.parse("sms:5551234"), tapAndSee(buttons.getChildAt(1)))
        assertEquals(Intent.ACTION_SENDTO to Uri.fromParts("mailto", "studio@example.com", null), tapAndSee(buttons.getChildAt(2)))
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel://5551234"), tapAndSee(buttons.getChildAt(3)))
    }

    /** MainActivity's drawer as it is built with R.bool.config_bottom_nav: its entries and its footer. */
    private fun bottomBarDrawer(activity: MainActivity): View {
        // A fresh binding replaces the content that startMain set, so every drawer view read
        // afterwards comes from this build.
        val binding = ActivityMainBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        NavDrawerConfig(activity, binding, binding.toolbar, true).build()
        // Idling lets the drawer's posted work finish before its views are read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.window.decorView
    }

    @Test
    fun bottomBarDrawerFooterShowsTheNavItemsAndSocialEntryNeedsPageItems() {
        val drawer = bottomBarDrawer(startMain())
        assertTrue("Social" in texts(drawer))
        val footer = views(drawer).filterIsInstance<DrawerSocialButtonsView>().single()
        val icons = views(footer).filterIsInstance<RecyclerView>().single()
        // The footer's list holds two icons, and each starts the same intent shape as the page's
        // buttons.
        assertEquals(2, icons.childCount)
        assertEquals(Intent.ACTION_VIEW to Uri.parse("http://www.localhost:8090/pages/home"), tapAndSee(icons.getChildAt(0)))
        assertEquals(Intent.ACTION_SENDTO to Uri.fromParts("mailto", "studio@example.com", null), tapAndSee(icons.getChildAt(1)))

        // Once every social item is featured, none is left for the Social page, so its drawer
        // entry goes while other entries such as Notices stay.
        Steps.applyNewerFeed { feed ->
            val items = Steps.station(feed).getJSONArray("socialItems")
            for (i in 0 until items.length()) items.getJSONObject(i).put("featuredSocialItem", true)
        }
        val onlyFeatured = bottomBarDrawer(startMain())
        assertFalse("Social" in texts(onlyFeatured))
        assertTrue("Notices" in texts(onlyFeatured))
    }
}
