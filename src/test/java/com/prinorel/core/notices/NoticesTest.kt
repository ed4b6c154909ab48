/*
 * Exercises notices end to end: a payload passed to PushDelivery.receive is stored in the app
 * database, listed on the Notices page, opened in a dialog and marked seen. stored reads the first
 * emission of the DAO's getAll flow, and tapNotice clicks a row and returns the latest
 * AlertDialog. The first test also sends an open event through NotificationOpenedHandler and
 * starts MainActivity from the intent it produces. The second test covers a notice without extras
 * and the newest-first order, in both storage and the list.
 */
package com.prinorel.core.notices

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.PushDelivery
import com.prinorel.core.NotificationOpenedHandler
import com.prinorel.core.R
import com.prinorel.core.RadioServersSkinsApp
import com.prinorel.core.notices.Steps.app
import com.prinorel.core.notices.Steps.startMain
import com.prinorel.core.notices.Steps.tapDrawerEntry
import com.prinorel.core.notices.Steps.texts
import com.prinorel.core.notices.Steps.waitFor
import com.prinorel.core.room.entities.Notice
import com.prinorel.core.ui.MainActivity
import com.prinorel.core.ui.fragments.NoticesFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The 2000dp height gives room for the rows that the tests reach through getChildAt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class NoticesTest {

    @After
    fun reset() = Steps.reset()

    /**
     * blockingFirst blocks until the flow's first emission, giving a one-shot snapshot of the
     * table; appDatabase must already be set, or the !! throws.
     */
    private fun stored(): List<Notice> = RadioServersSkinsApp.appDatabase!!.noticesDao().getAll().blockingFirst()

    private fun noticeRows(activity: MainActivity) = activity.requireViewById<RecyclerView>(R.id.notices_rcview)

    private fun tapNotice(activity: MainActivity, position: Int): AlertDialog {
        // getChildAt counts laid-out child views, so position is a child index, not an adapter
        // position.
        noticeRows(activity).getChildAt(position).performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun receivedNotificationIsListedShownAndOpensTheNoticesPage() {
        val activity = startMain()
        tapDrawerEntry(activity.window.decorView, "Notices")
        assertEquals("Notices", activity.title)
        // With no notices the list is INVISIBLE rather than GONE, and the empty-state image shows
        // in its place.
        assertEquals(View.INVISIBLE, noticeRows(activity).visibility)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.empty_notice_imv).visibility)

        val extras = JSONObject().put(Notice.KEY_EXTRA_MSG, "Tonight at eight: the concert, live.")
            .put(Notice.KEY_EXTRA_URL, "https://example.com/concert")
        // The returned notification is kept for the open event sent at the end.
        val notification = PushDelivery.receive(app, PushDelivery.payload("Concert", "Live tonight", extras))
        // The notice appears asynchronously, so the test polls for the row.
        waitFor("the notice in the list") { noticeRows(activity).childCount == 1 }
        val notice = stored().single()
        // The two extras map onto extraMsg and extraActionable, and a new notice starts unseen.
        assertEquals(listOf("Concert", "Live tonight", "Tonight at eight: the concert, live.", "https://example.com/concert", false),
            listOf(notice.title, notice.body, notice.extraMsg, notice.extraActionable, notice.seen))
        assertEquals(View.VISIBLE, noticeRows(activity).visibility)
        // The third text is notice_received filled with the stored notice's formattedDateStamp.
        assertEquals(listOf("Concert", "Live tonight", app.getString(R.string.notice_received, notice.formattedDateStamp)),
            texts(noticeRows(activity).getChildAt(0)))

        val dialog = tapNotice(activity, 0)
        assertEquals("Tonight at eight: the concert, live.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the looper lets the click's work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://example.com/concert"), view.data)
        // Opening the link marks the notice seen in storage, which the test polls for.
        waitFor("the notice marked seen") { stored().single().seen }

        NotificationOpenedHandler().notificationOpened(
            OSNotificationOpenedResult(notification, OSNotificationAction(OSNotificationAction.ActionType.Opened, null)))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The intent is replayed to check where the app lands, on the Notices page with
        // NoticesFragment; the flag is false again afterwards.
        val opened = startMain(next)
        assertEquals("Notices", opened.title)
        assertTrue(opened.supportFragmentManager.findFragmentById(R.id.fragment_container) is NoticesFragment)
        assertFalse(RadioServersSkinsApp.wasLaunchedFromNotification)
    }

    @Test
    fun noticeWithoutAdditionalDataShowsItsBodyWithoutViewAndNewestComesFirst() {
        // The older notice carries only a URL; the newer one has no extras at all.
        PushDelivery.receive(app, PushDelivery.payload("Older", "With a link", JSONObject().put(Notice.KEY_EXTRA_URL, "https://example.com/a")))
        waitFor("the first notice stored") { stored().size == 1 }
        // A minute passes between the two notices so that their time stamps differ and the order
        // is decided.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        PushDelivery.receive(app, PushDelivery.payload("Newer", "Plain body", null))
        waitFor("the second notice stored") { stored().size == 2 }
        // stored()[0] is the newer notice, so storage is newest first; missing extras are stored
        // as empty strings.
        assertEquals(listOf("", ""), stored()[0].let { listOf(it.extraMsg, it.extraActionable) })

        val activity = startMain()
        tapDrawerEntry(activity.window.decorView, "Notices")
        waitFor("both notices listed") { noticeRows(activity).childCount == 2 }
        assertEquals("Newer", texts(noticeRows(activity).getChildAt(0))[0])
        val dialog = tapNotice(activity, 0)
        assertEquals("Plain body", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Without a URL the positive button is GONE.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).visibility)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Dismissing the dialog starts no activity.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Only the tapped newer notice is marked seen; a dismissal with the negative button still
        // counts as seen.
        waitFor("only the tapped notice seen") { stored().map { it.seen } == listOf(true, false) }
    }
}
