/*
 * Shows the list of alarms with a header for the next scheduled alarm. Most user actions from the
 * list rows, popup menu, drawer and dialogs are forwarded to the presenter. The presenter answers
 * through the view callbacks below, which update the adapter and the header views. Injection must
 * run first in onCreate. If an alarm is ringing, the activity hands over to the alarm screen and
 * finishes before any layout exists. Layout and ad listeners adjust the list's padding and the
 * content's margin so the FAB and the banner do not cover items.
 */
package com.dravator.wakeuplight.ui.alarmslist

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.dialogs.DialogBuilder
import com.dravator.wakeuplight.dialogs.DialogManager
import com.dravator.wakeuplight.dialogs.setButtons
import com.dravator.wakeuplight.helpers.AdBannerController
import com.dravator.wakeuplight.helpers.Analytics
import com.dravator.wakeuplight.helpers.IntentHelper
import com.dravator.wakeuplight.helpers.Preferences
import com.dravator.wakeuplight.objects.AlarmStateHolder
import com.dravator.wakeuplight.ui.BaseActivity
import com.dravator.wakeuplight.ui.alarm.AlarmActivity
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorActivity
import com.dravator.wakeuplight.ui.rating.AppRaterDialog
import com.dravator.wakeuplight.ui.settings.PrefsActivity
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.TimeFormatter
import com.dravator.wakeuplight.util.ViewUtils
import com.dravator.wakeuplight.util.setVisible
import kotlinx.android.synthetic.main.main_activity.*
import javax.inject.Inject

class AlarmListActivity : BaseActivity<AlarmListView, AlarmsListPresenter>(), AlarmListView {
    @Inject lateinit var timeProvider: Clock
    @Inject lateinit var dialogsController: DialogManager
    @Inject lateinit var preferences: Preferences
    @Inject lateinit var alarmStateHolder: AlarmStateHolder
    @Inject lateinit var analyticsHelper: Analytics
    @Inject lateinit var appRaterDialog: AppRaterDialog
    @Inject lateinit var activityLauncher: IntentHelper
    @Inject lateinit var adController: AdBannerController
    /**
     * Both are assigned only in initViews, so they stay uninitialized when onCreate returns early
     * for a ringing alarm.
     */
    private lateinit var adapter: AlarmsAdapter
    private lateinit var drawerToggle: ActionBarDrawerToggle

    override fun createPresenter(): AlarmsListPresenter {
        return component.alarmsListPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede the alarmStateHolder check, since every @Inject field is lateinit and unset
        // until here.
        component.inject(this)

        // The early return skips setContentView and initViews, so no synthetic view, adapter or
        // toggle is touched on this path.
        if (alarmStateHolder.isAlarmGoingOff()) {
            startActivity(AlarmActivity.createIntent(this, true))
            finish()
            return
        }

        setContentView(R.layout.main_activity)
        initViews()
        // Runs after initViews because the presenter's replies (showAlarms, showNextAlarm) write
        // to the adapter and header views created there.
        presenter.loadAlarms()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not just the first, so returning from the editor or settings
        // also gives the presenter a chance to show the rater.
        presenter.maybeShowAppRater()
    }

    private fun initViews() {
        setupToolbar()
        setupRecyclerView()
        setupFabPadding()
        setupAds()

        // Bypasses the presenter and opens the editor with the id stored in preferences;
        // showNoNextAlarm disables this button when nothing is scheduled.
        nextAlarmButton.setOnClickListener { startActivity(AlarmEditorActivity.createIntent(this, preferences.getNextAlarmId())) }
        addAlarmButton.setOnClickListener { presenter.addAlarm() }
        fabCreateAlarm.setOnClickListener { presenter.addAlarm() }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // Registered as a drawer listener so the toolbar icon follows the drawer;
        // onOptionsItemSelected routes home clicks to it.
        drawerToggle = ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close)
        drawerLayout.addDrawerListener(drawerToggle)
        navigationView.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.settings -> {
                    startActivity(Intent(this, PrefsActivity::class.java))
                    drawerLayout.closeDrawers()
                    true
                }
                R.id.feedback -> {
                    activityLauncher.sendFeedbackEmail(this)
                    drawerLayout.closeDrawers()
                    true
                }
                // Unlike the other items, this one leaves the drawer open behind the dialog.
                R.id.about -> {
                    showAboutDialog()
                    true
                }
                else -> false
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the toolbar indicator with the drawer's restored open or closed state once the
        // view state has been restored.
        drawerToggle.syncState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attach in setupAds so the banner controller stops referring to this
        // activity's views.
        adController.detach()
    }

    private fun setupRecyclerView() {
        adapter = AlarmsAdapter(object : AlarmViewHolder.AlarmItemListener {
            override fun onAlarmSwitched(alarm: Alarm, isActive: Boolean) {
                presenter.setAlarmEnabled(alarm, isActive)
            }

            override fun onAlarmClick(alarm: Alarm) {
                presenter.editAlarm(alarm)
            }

            override fun onMenuClick(alarm: Alarm, view: View) {
                showAlarmPopupMenu(alarm, view)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
        // Hidden until the first showAlarms call decides whether the list is empty.
        noAlarmsView.visibility = View.GONE
    }

    private fun setupFabPadding() {
        val margin = resources.getDimensionPixelSize(R.dimen.margin_from_fab)
        // Pad the list bottom so its last items can scroll above the FAB
        fabCreateAlarm.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val listBottom = ViewUtils.getScreenY(recyclerView) + recyclerView.height
            // The padding equals the distance from the FAB's top to the list's bottom, plus the
            // margin. For example, a list bottom at screen y 1800, a FAB top at 1600 and a margin
            // of 16 give a padding of 216.
            val paddingBottom = listBottom - ViewUtils.getScreenY(fabCreateAlarm) + margin
            // The listener fires on every FAB layout pass, so the padding is only set when the
            // value actually changes.
            if (paddingBottom != recyclerView.paddingBottom) {
                ViewUtils.setPadding(recyclerView, bottom = paddingBottom)
            }
        }
    }

    private fun setupAds() {
        adController.attach(adContainer, object : AdBannerController.VisibilityListener {
            override fun onAdShown() {
                // Lifts the main content by the banner height while an ad shows; onAdHidden
                // restores a zero margin.
                ViewUtils.setBottomMargin(mainContent, resources.getDimensionPixelSize(R.dimen.ads_banner_height))
            }

            override fun onAdHidden() {
                ViewUtils.setBottomMargin(mainContent, 0)
            }
        })
    }

    private fun showAlarmPopupMenu(alarm: Alarm, anchor: View) {
        PopupMenu(this, anchor).run {
            menuInflater.inflate(R.menu.alarm_item_popup, menu)
            val skipAlarm = menu.findItem(R.id.skipAlarm)
            // Disabled alarms have no next run, so the skip entry is hidden. Its title is still
            // set below but is not shown.
            if (!alarm.isEnabled) {
                skipAlarm.isVisible = false
            }
            // The same item toggles the skip: if the alarm is already skipping its next run at the
            // current time, the item offers to undo that.
            skipAlarm.setTitle(if (alarm.isSkippingNextAlarm(timeProvider.now())) {
                R.string.undo_skip_next_run
            } else {
                R.string.skip_next_run
            })

            // Returning true marks the click as handled. Delete goes through a confirmation
            // dialog, while the other actions go straight to the presenter.
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.skipAlarm -> {
                        presenter.skipNextAlarm(alarm)
                        true
                    }
                    R.id.preview -> {
                        presenter.previewAlarm(alarm)
                        true
                    }
                    R.id.duplicate -> {
                        presenter.duplicateAlarm(alarm)
                        true
                    }
                    R.id.delete -> {
                        showDeleteDialog(alarm)
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            show()
        }
    }

    override fun showAlarms(alarms: List<Alarm>) {
        adapter.setAlarms(alarms)
        // The empty-state view is visible only when the presenter sends an empty list.
        noAlarmsView.setVisible(alarms.isEmpty())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home/up click to open or close the drawer. Other items fall
        // through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun openAlarmEditor(alarm: Alarm?) {
        startActivity(AlarmEditorActivity.createIntent(this, alarm = alarm))
    }

    override fun showNoNextAlarm() {
        // With no scheduled alarm, the button is disabled so it cannot open the editor with a
        // stale stored id.
        nextAlarmTimeView.setText(R.string.no_alarm_is_scheduled)
        remainingTimeView.visibility = View.GONE
        nextAlarmButton.isEnabled = false
    }

    override fun showNextAlarm(alarmTime: org.threeten.bp.LocalDateTime, remainingTime: Long) {
        // Reverses showNoNextAlarm, which hides this view and disables the button.
        remainingTimeView.visibility = View.VISIBLE

        nextAlarmButton.isEnabled = true
        nextAlarmTimeView.text = getString(R.string.next_alarm_set_for, TimeFormatter.formatDayAndTime(this, alarmTime))
        // remainingTime is passed unchanged to TimeFormatter.formatDuration, which decides how it
        // is shown.
        remainingTimeView.text = getString(R.string.time_remaining_till_next_alarm, TimeFormatter.formatDuration(this, remainingTime))
    }

    private fun showDeleteDialog(alarm: Alarm) {
        // Each dialog is passed through dialogsController.trackDialog before it is shown. The
        // alarm is deleted only from the positive button.
        dialogsController.trackDialog(MaterialDialog(this)).show {
            message(R.string.delete_alarm_confirmation)
            positiveButton(R.string.delete) {
                presenter.deleteAlarm(alarm)
            }
            negativeButton(R.string.cancel)
        }
    }

    override fun removeAlarm(alarm: Alarm) {
        adapter.removeAlarm(alarm)
    }

    override fun refreshAlarms() {
        adapter.notifyDataSetChanged()
    }

    override fun updateAlarm(alarm: Alarm) {
        // An alarm the adapter does not hold yet cannot be updated in place, so the whole list is
        // reloaded from the presenter instead.
        if (adapter.findAlarmById(alarm.id) != null) {
            adapter.updateAlarm(alarm)
        } else {
            presenter.loadAlarms()
        }
    }

    override fun showOverlayPermissionRequest() {
        dialogsController.trackDialog(MaterialDialog(this)).show {
            // Back presses and outside taps are blocked, so the dialog closes only through grant
            // or cancel, and the presenter hears about either choice.
            cancelable(false)
            cancelOnTouchOutside(false)
            message(R.string.draw_overlays_permission_request)
            positiveButton(R.string.grant_permission) {
                presenter.requestOverlayPermission()
            }
            negativeButton(R.string.cancel) {
                presenter.onOverlayPermissionRequestCancelled()
            }
        }
    }

    override fun showOverlayPermissionDenied() {
        // Also blocks back and outside taps, so it can only be closed with its single OK button.
        dialogsController.trackDialog(MaterialDialog(this)).show {
            cancelable(false)
            cancelOnTouchOutside(false)
            message(R.string.draw_overlays_permission_denied_message)
            positiveButton(R.string.ok)
        }
    }

    override fun showNoEnabledFeaturesMessage() {
        dialogsController.trackDialog(MaterialDialog(this)).show {
            message(R.string.alarm_has_no_enabled_features)
            positiveButton(R.string.ok)
        }
    }

    override fun showAppRater() {
        appRaterDialog.showRatingDialog()
    }

    private fun showAboutDialog() {
        dialogsController.trackDialog(MaterialDialog(this)).show {
            title(R.string.app_name)
            message(text = getString(R.string.about_dialog_message, "1.53"))
            icon(R.mipmap.ic_launcher)
            // Three actions are added: feedback mail, store listing and close. The close action
            // has no handler of its own.
            setButtons(DialogBuilder(context)
                    .addAction(R.string.about_dialog_leave_feedback) { activityLauncher.sendFeedbackEmail(this@AlarmListActivity) }
                    .addAction(R.string.about_dialog_rate) { activityLauncher.openStoreListing(this@AlarmListActivity) }
                    .addAction(R.string.close)
                    .getActions())
        }
    }
}
