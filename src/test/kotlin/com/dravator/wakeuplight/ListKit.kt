/*
 * Shared helpers for Robolectric tests of the list, settings and rating screens. They launch
 * activities and remember each controller, and they find rows, popup menus, dialogs and texts by
 * walking view trees. Every controller made by launch or prefs goes into one list, which closeAll
 * drives through pause, stop and destroy and then empties; the test classes call it after every
 * test. Clicks and row lookups call idle before returning, so callers check results afterwards.
 */
package com.dravator.wakeuplight

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravator.wakeuplight.helpers.Preferences
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Helpers of the list, settings and rating tests: screens launched here are closed again by [closeAll]. */
internal object ListKit {
    /**
     * Controllers launched since the last closeAll; the object is a singleton, so this list is
     * shared by every test in the run.
     */
    private val open = mutableListOf<ActivityController<*>>()

    /**
     * Robolectric empties the main looper between tests, which can leave the app-wide EventBus's main-thread poster
     * waiting for a message that never comes (events posted at the end of an earlier test): start from a new bus.
     */
    fun freshEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").run { isAccessible = true; set(null, null) }

    /**
     * Runs the activity through its full setup lifecycle and records it before returning, so
     * closeAll can tear it down.
     */
    fun <T : Activity> launch(cls: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(cls).setup().also { open += it; idle() }

    fun list(): ActivityController<AlarmListActivity> = launch(AlarmListActivity::class.java)

    /** Closes every launched screen, so its presenter leaves the app-wide event bus. */
    fun closeAll() {
        // Each step runs under runCatching, so a screen that fails to pause or stop is still
        // destroyed, and one failing screen does not keep the others open.
        open.forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        open.clear()
    }

    /** The app's own Preferences singleton, as the list screen gets it injected. */
    fun prefs(): Preferences = Robolectric.buildActivity(AlarmListActivity::class.java).create().also { open += it }.get().preferences

    fun rows(activity: Activity): List<View> {
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Idles before reading children. Only attached children are returned, so rows scrolled off
        // screen are missing.
        idle(2)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The row whose name line shows [name]. */
    fun row(activity: Activity, name: String): View =
        eventually { rows(activity).first { it.findViewById<TextView>(R.id.name).text.toString() == name } }

    /** Taps the row's menu icon and returns the popup menu it opened. */
    fun openMenu(row: View): PopupMenu {
        // The latest popup menu is taken to be the one this click opened.
        row.findViewById<View>(R.id.menu).performClick()
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    fun pick(menu: PopupMenu, id: Int) {
        // Calls the popup's item listener directly instead of clicking a view, then idles before
        // returning.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(id))
        idle()
    }

    /**
     * Depth first, so texts come in view-tree order; buttons and edit fields count too, being
     * TextViews.
     */
    fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun findText(root: View, text: String): View? = when {
        // Returns the first view whose whole text matches exactly, in depth-first order, or null
        // when none does.
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * The most recently shown dialog, even after it has been dismissed, which is what lets tests
     * check isShowing after a click.
     */
    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Reads from the window's decor view so the title, message and buttons all count.
     */
    fun dialogTexts(dialog: Dialog = latestDialog()): List<String> = texts(dialog.window!!.decorView)

    /** Clicks the dialog's view that shows [text]. */
    fun clickInDialog(text: String, dialog: Dialog = latestDialog()) {
        val view = findText(dialog.window!!.decorView, text)
        // Fails with the dialog's texts listed when nothing matches, rather than with a bare null
        // error.
        assertNotNull("no '$text' in ${dialogTexts(dialog)}", view)
        view!!.performClick()
        idle()
    }

    /**
     * Pops one intent from the shadow application's queue, so each call returns the next start and
     * null once the queue is empty.
     */
    fun nextStarted(): Intent? = shadowOf(app()).nextStartedActivity
}
