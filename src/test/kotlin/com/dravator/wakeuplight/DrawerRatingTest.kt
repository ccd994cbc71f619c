/*
 * Drives the alarm list screen under Robolectric to check the navigation drawer's settings,
 * feedback and about entries. It then checks the rating prompt twice: as shown when the screen
 * resumes, and as decided by the rater controller's rules. Each test starts from a new event bus
 * and an empty queue of started activities, and ListKit closes every launched screen afterwards.
 * Started activities are pulled one at a time from the shadow application with nextStarted, so a
 * check that expects nothing more asserts that the queue ends empty. Dialogs are reached as the
 * latest one shown and checked by the texts in their view trees.
 */
package com.dravator.wakeuplight

import android.content.Intent
import com.dravator.wakeuplight.ListKit.clickInDialog
import com.dravator.wakeuplight.ListKit.dialogTexts
import com.dravator.wakeuplight.ListKit.latestDialog
import com.dravator.wakeuplight.ListKit.list
import com.dravator.wakeuplight.ListKit.nextStarted
import com.dravator.wakeuplight.ui.rating.RaterState
import com.dravator.wakeuplight.ui.settings.PrefsActivity
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.threeten.bp.LocalDateTime

/** Jobs 20 (drawer: settings, feedback, about) and 21 (rating prompt), then the rating prompt rules. */
@RunWith(RobolectricTestRunner::class)
class DrawerRatingTest {
    /**
     * Read fresh on each access, so two uses in one test can differ by the time spent between
     * them; the rules test copies it into a local where exact values must match.
     */
    private val now: LocalDateTime get() = LocalDateTime.now()

    /**
     * Overlay drawing is reported as granted before any screen launches, and the started-activity
     * queue is emptied so nextStarted sees only intents from this test.
     */
    @Before fun setUp() {
        ListKit.freshEventBus()
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app()).clearNextStartedActivities()
    }

    /**
     * Runs after every test, pass or fail, so no screen launched here outlives it.
     */
    @After fun close() = ListKit.closeAll()

    /**
     * Expects feedback to go through a chooser that wraps a SENDTO mail intent with a mailto
     * address and the app's feedback subject. The wrapped intent is read with the deprecated
     * untyped getter, hence the suppression.
     */
    private fun assertFeedbackChooser(intent: Intent?) {
        assertEquals(Intent.ACTION_CHOOSER, intent!!.action)
        @Suppress("DEPRECATION") val mail = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(app().getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    /**
     * Expects a view intent aimed at the app's own store listing; both the about dialog's rate
     * button and the prompt's positive answer must produce it.
     */
    private fun assertStoreListing(intent: Intent?) {
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("market://details?id=com.dravator.wakeuplight", intent.dataString)
    }

    @Test
    fun drawerOpensSettingsFeedbackAndAboutDialog() {
        val activity = list().get()
        val menu = activity.findViewById<NavigationView>(R.id.navigationView).menu
        // Menu actions are invoked by id without opening the drawer, and each start is consumed
        // right away so the next check sees only its own intent.
        menu.performIdentifierAction(R.id.settings, 0)
        assertEquals(PrefsActivity::class.java.name, nextStarted()!!.component!!.className)
        menu.performIdentifierAction(R.id.feedback, 0)
        assertFeedbackChooser(nextStarted())

        menu.performIdentifierAction(R.id.about, 0)
        val texts = dialogTexts()
        // Each expected text is searched for anywhere in the dialog's view tree, so order and
        // layout do not matter, and the text itself is the failure message.
        listOf(activity.getString(R.string.app_name), "Version 1.53", activity.getString(R.string.about_dialog_leave_feedback),
            activity.getString(R.string.about_dialog_rate), activity.getString(R.string.close)).forEach { assertTrue(it, it in texts) }
        clickInDialog(activity.getString(R.string.about_dialog_rate))
        assertStoreListing(nextStarted())
        // Choosing to rate closes the about dialog as well as starting the store.
        assertFalse(latestDialog().isShowing)
        // The dialog is reopened before each button because the previous choice may have closed
        // it.
        menu.performIdentifierAction(R.id.about, 0)
        clickInDialog(activity.getString(R.string.about_dialog_leave_feedback))
        assertFeedbackChooser(nextStarted())
        menu.performIdentifierAction(R.id.about, 0)
        clickInDialog(activity.getString(R.string.close))
        assertFalse(latestDialog().isShowing)
        // Close starts nothing, and every earlier start was consumed, so the queue must be empty.
        assertNull(nextStarted())
    }

    @Test
    fun ratingPromptShowsOnListResumeAndRecordsEachChoice() {
        val controller = list()
        val prefs = controller.get().preferences
        val title = app().getString(R.string.app_rater_title)
        // Counts the shown dialogs across a pause and resume, so a prompt left over from an
        // earlier round is not taken for a new one. The title check keeps any other dialog from
        // counting.
        fun resume(): Boolean {
            val before = ShadowDialog.getShownDialogs().size
            controller.pause().resume()
            idle()
            return ShadowDialog.getShownDialogs().size > before && title in dialogTexts()
        }
        // A fresh install lacks the launch age and positive event count that each round below sets
        // up.
        assertFalse(resume()) // just installed

        // Later is the only choice that leaves doNotShowAgain false. The other three end the
        // prompt for good, and the two positive answers also start an activity.
        val choices = listOf(R.string.app_rater_later, R.string.app_rater_do_not_ask_again, R.string.app_rater_great, R.string.app_rater_ok)
        for (choice in choices) {
            // Each round writes a state that passes every rule, so the choice made in the previous
            // round does not carry over.
            prefs.setAppRaterData(RaterState(firstAppLaunchTime = now.minusDays(8), positiveEventCount = 7))
            assertTrue(resume())
            clickInDialog(app().getString(choice))
            val state = prefs.getAppRaterData()
            assertEquals(choice != R.string.app_rater_later, state.doNotShowAgain)
            // Even after Later the prompt stays away, because the new show time now falls inside
            // the waiting period that the rules test checks.
            assertFalse(resume())
            when (choice) {
                // After Later the stored show time is recent, within a minute of now.
                R.string.app_rater_later -> assertTrue(state.lastDialogShowTime.isAfter(now.minusMinutes(1)))
                R.string.app_rater_great -> assertStoreListing(nextStarted())
                R.string.app_rater_ok -> assertFeedbackChooser(nextStarted())
            }
            // Later and do-not-ask start nothing, and the positive answers' single intent was
            // taken above, so each round ends with an empty queue.
            assertNull(nextStarted())
        }
    }

    @Test
    fun ratingRulesWaitForDaysAndCountedPositiveEvents() {
        // Talks to the controller directly, with no screen involved; state is written through the
        // same Preferences singleton the app uses.
        val rater = app().appRaterController
        val prefs = ListKit.prefs()
        // Captured once so that every stored time and every expected time in this test compare
        // exactly.
        val now = now
        // Writes a state that passes every rule, lets block change a field, then asks the
        // controller. Each assert below therefore tests a single rule, e.g. firstAppLaunchTime six
        // days back fails while eight days back passes.
        fun showsWith(block: RaterState.() -> Unit): Boolean {
            prefs.setAppRaterData(RaterState(firstAppLaunchTime = now.minusDays(8), positiveEventCount = 7).apply(block))
            return rater.shouldShowDialog()
        }
        assertTrue(showsWith { })
        assertFalse(showsWith { firstAppLaunchTime = now.minusDays(6) })
        assertFalse(showsWith { positiveEventCount = 6 })
        // A prompt shown six days ago holds the next one back; one shown eight days ago does not.
        assertFalse(showsWith { lastDialogShowTime = now.minusDays(6) })
        assertTrue(showsWith { lastDialogShowTime = now.minusDays(8) })
        // A negative event 29 days back still blocks the prompt, one 31 days back no longer does.
        assertFalse(showsWith { lastNegativeEventTime = now.minusDays(29) })
        assertTrue(showsWith { lastNegativeEventTime = now.minusDays(31) })
        assertFalse(showsWith { doNotShowAgain = true })

        // the first launch time is kept once recorded
        showsWith { }
        // recordFirstLaunch leaves an already stored launch time alone: the value written eight
        // days back survives the call.
        rater.recordFirstLaunch()
        assertEquals(now.minusDays(8), prefs.getAppRaterData().firstAppLaunchTime)

        // positive events count at most once per two hours
        showsWith { positiveEventCount = 6; lastPositiveEventTime = now.minusHours(1) }
        // Only an hour has passed since the last counted event, so this one is ignored: count and
        // timestamp stay as written, and six events are still too few.
        rater.recordPositiveEvent()
        assertEquals(6, prefs.getAppRaterData().positiveEventCount)
        assertEquals(now.minusHours(1), prefs.getAppRaterData().lastPositiveEventTime)
        assertFalse(rater.shouldShowDialog())
        showsWith { positiveEventCount = 6; lastPositiveEventTime = now.minusHours(3) }
        // Three hours on, the event counts and brings the total to the seven needed.
        rater.recordPositiveEvent()
        assertEquals(7, prefs.getAppRaterData().positiveEventCount)
        assertTrue(rater.shouldShowDialog())

        // a negative event starts over: count reset and thirty days of silence
        rater.recordNegativeEvent()
        // The negative event zeroes the count.
        assertEquals(0, prefs.getAppRaterData().positiveEventCount)
        // Putting the count back to seven leaves only the other effect in play: the negative event
        // time just recorded blocks the prompt by itself.
        prefs.setAppRaterData(prefs.getAppRaterData().apply { positiveEventCount = 7 })
        assertFalse(rater.shouldShowDialog())
    }
}
