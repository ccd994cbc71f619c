/*
 * Shows one alarm's settings in editable cards and writes them back to the Alarm before saving. It
 * is built in code with an Alarm and an AlarmEditorComponent: the init block inflates the layout
 * and has the component inject the fields, and createPresenter takes the AlarmMediaPresenter from
 * the same component. On attach it fills the views and starts the ad banner. Pickers and
 * permission requests go through RequestResultDelegate, and their results are handed to the
 * presenter, which sends tracks and images back through showTracks and showScreenLightImage.
 */
package com.dravator.wakeuplight.ui.alarmeditor

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckedTextView
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.datetime.timePicker
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.dravator.colorpicker.ColorWheelView
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.dialogs.DialogBuilder
import com.dravator.wakeuplight.dialogs.DialogManager
import com.dravator.wakeuplight.dialogs.setButtons
import com.dravator.wakeuplight.helpers.AlarmDefaults
import com.dravator.wakeuplight.helpers.AdBannerController
import com.dravator.wakeuplight.helpers.PlatformHelper
import com.dravator.wakeuplight.objects.AudioTrack
import com.dravator.wakeuplight.ui.BaseMvpView
import com.dravator.wakeuplight.ui.RequestOwners
import com.dravator.wakeuplight.ui.RequestResultDelegate
import com.dravator.wakeuplight.ui.RequestResultDelegate.RequestResultListener
import com.dravator.wakeuplight.util.AlarmIntents
import com.dravator.wakeuplight.util.AnimationEndListener
import com.dravator.wakeuplight.util.DeviceUtils
import com.dravator.wakeuplight.util.ErrorLogger
import com.dravator.wakeuplight.util.TimeFormatter
import com.dravator.wakeuplight.util.ViewUtils
import com.dravator.wakeuplight.util.setVisible
import com.dravator.wakeuplight.util.toCalendar
import com.dravator.wakeuplight.util.toDateTime

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.alarm_editor_toolbar_buttons.view.*
import kotlinx.android.synthetic.main.alarm_editor_view.view.*

import org.threeten.bp.LocalDate

/**
 * There is no (Context, AttributeSet) constructor, so this view is created only in code and never
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class AlarmEditorView(context: Context,
                             private var alarm: Alarm,
                             private val component: AlarmEditorComponent)
    : BaseMvpView<AlarmTracksView, AlarmMediaPresenter>(context), AlarmTracksView, RequestResultListener {

    @Inject lateinit var toolbar: Toolbar

    /**
     * Every MaterialDialog in this view is passed through dialogsController.trackDialog before
     * show is called.
     */
    @Inject lateinit var dialogsController: DialogManager

    @Inject lateinit var alarmHelper: AlarmDefaults

    /**
     * screenUiDelegate makes every picker launch and permission request in this view, and the view
     * registers itself with it as a RequestResultListener.
     */
    @Inject lateinit var screenUiDelegate: RequestResultDelegate

    /**
     * lifecycle is handed to both volume dialogs; this view does not use it otherwise.
     */
    @Inject lateinit var lifecycle: Lifecycle

    @Inject lateinit var platformHelper: PlatformHelper

    /**
     * Attached in onAttachedToWindow and detached in onDetachedFromWindow, matching the listener
     * registration.
     */
    @Inject lateinit var adController: AdBannerController

    /**
     * Says which sound list a picker result belongs to: the main alarm sounds or the pre-alarm
     * sounds.
     */
    private enum class SoundType {
        ALARM, PRE_ALARM
    }

    /**
     * Null until a sound button is pressed. It is set in onSoundClick and restored in
     * onRestoreState.
     */
    private var soundType: SoundType? = null

    /**
     * Used for both the expand and the collapse animation of a toggle card.
     */
    private val animationDurationMs = 200L

    /**
     * Bundle keys for the alarm's JSON form and the pending sound type; onSaveState and
     * onRestoreState must use the same keys.
     */
    private val alarmKey = "PARAM_ALARM"

    private val soundTypeKey = "PARAM_SOUND_TYPE"

    init {
        // Inflating with this view as the root adds the layout's views as its children, so the
        // synthetic view properties used below resolve through this view.
        View.inflate(context, R.layout.alarm_editor_view, this)
        // Fills the @Inject fields. The same component also supplies the presenter and the media
        // player controller.
        component.injectAlarmPanel(this)
    }

    /**
     * The MVP base class calls this to get the presenter; the component that injected the fields
     * supplies it.
     */
    override fun createPresenter(): AlarmMediaPresenter = component.alarmMediaPresenter

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on attach and removed on detach under the same owner, so results arrive only
        // while the view is in a window.
        screenUiDelegate.registerListener(RequestOwners.editorOwner, this)
        // The listener is registered before populateViews wires any click that could start a
        // picker or permission request.
        addToolbarButtons()
        populateViews()
        setupAdBanner()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        screenUiDelegate.unregisterListener(RequestOwners.editorOwner)
        // Releases the banner when the view leaves the window, so it stays attached no longer than
        // the view.
        adController.detach()
    }

    private fun addToolbarButtons() {
        // Zero insets let the custom button view span the whole toolbar width.
        toolbar.setContentInsetsAbsolute(0, 0)
        // activity is the AppCompatActivity set on the base class through injectActivity. Nothing
        // is added when it has no support action bar.
        activity.supportActionBar?.let {
            // Inflated with the action bar's themed context so the buttons follow the toolbar
            // theme. A null parent works because setCustomView supplies the layout params.
            val buttonsView = LayoutInflater.from(it.themedContext)
                    .inflate(R.layout.alarm_editor_toolbar_buttons, null)
            it.setCustomView(buttonsView, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            buttonsView.saveButton.setOnClickListener {
                saveAlarm()
            }
            // A new alarm has nothing to delete, so the button is hidden.
            buttonsView.deleteButton.setVisible(!alarm.isNewAlarm)
            buttonsView.deleteButton.setOnClickListener {
                showDeleteDialog()
            }
            // Shows the custom view instead of the title and the up arrow, so the save and delete
            // buttons are the only toolbar content.
            it.setDisplayShowCustomEnabled(true)
            it.setDisplayHomeAsUpEnabled(false)
            it.setDisplayShowTitleEnabled(false)
        }
    }

    private fun saveAlarm() {
        // Views are copied into the alarm before it is saved, and the toast shows the time of that
        // same updated alarm, only when it was stored enabled.
        copyViewsToAlarm()
        presenter.saveAlarm(alarm)
        finishEditing()
        if (alarm.isEnabled) {
            alarmHelper.showAlarmTimeToast(alarm)
        }
    }

    /**
     * Copies every alarm field into its view and wires the click handlers. It runs on every
     * attach, so the setup is redone whenever the view is attached again.
     */
    private fun populateViews() {
        setupToggles()
        updateTimeView()
        timeView.setOnClickListener { showTimePicker() }
        weekDaysView.setDayNames(alarmHelper.orderedDayNames())
        weekDaysView.setSelectedDays(alarm.weekDays)
        setupDescription()
        alarmEnabledView.isChecked = alarm.isAlarmSoundEnabled
        selectAlarmSoundButton.setOnClickListener { onSoundClick(SoundType.ALARM) }
        updateAlarmSoundLabel()
        alarmVolumeButton.setOnClickListener { showAlarmVolumeDialog() }
        vibrationEnabledView.isChecked = alarm.isVibrationEnabled
        screenLightEnabledView.isChecked = alarm.isScreenLightEnabled
        // The screen-light and flashlight lists start at 0 minutes, so a spinner position equals
        // its minutes.
        setupIntervalSpinner(screenLightIntervalSpinner, alarm.screenLightStartIntervalMs, 0)
        updateScreenLightPreview()
        screenLightColorView.setOnClickListener { showScreenLightSourceDialog() }
        preAlarmSoundEnabledView.isChecked = alarm.isPreAlarmSoundEnabled
        // The pre-alarm interval list starts at 1 minute
        setupIntervalSpinner(preAlarmSoundIntervalSpinner, alarm.preAlarmSoundStartIntervalMs, 1)
        selectPreAlarmSoundButton.setOnClickListener { onSoundClick(SoundType.PRE_ALARM) }
        updatePreAlarmSoundLabel()
        preAlarmSoundMaxVolumeButton.setOnClickListener { showPreAlarmVolumeDialog() }
        flashLightEnabledView.isChecked = alarm.isFlashLightEnabled
        setupIntervalSpinner(flashLightIntervalSpinner, alarm.flashLightStartIntervalMs, 0)
    }

    /**
     * Reads every editable view back into the alarm. The time, sounds, volumes and screen-light
     * colour or image are not set here, because their dialogs and pickers write them to the alarm
     * directly.
     */
    private fun copyViewsToAlarm() {
        alarm.weekDays = weekDaysView.selectedDays
        alarm.description = descriptionView.text.toString()
        alarm.isAlarmSoundEnabled = alarmEnabledView.isChecked
        alarm.isScreenLightEnabled = screenLightEnabledView.isChecked
        alarm.isPreAlarmSoundEnabled = preAlarmSoundEnabledView.isChecked
        alarm.isVibrationEnabled = vibrationEnabledView.isChecked
        alarm.isFlashLightEnabled = flashLightEnabledView.isChecked
        // A position here equals whole minutes, so position 10 gives 600000 ms. The largest value,
        // 60 minutes (3600000 ms), fits in an Int.
        alarm.screenLightStartIntervalMs = TimeUnit.MINUTES.toMillis(screenLightIntervalSpinner.selectedItemPosition.toLong()).toInt()
        // Pre-alarm spinner positions are offset by one because its list starts at 1 minute. For
        // example, position 4 becomes 5 minutes, which is 300000 ms.
        alarm.preAlarmSoundStartIntervalMs = TimeUnit.MINUTES.toMillis(preAlarmSoundIntervalSpinner.selectedItemPosition.toLong() + 1).toInt()
        // Uses the same whole-minute mapping as the screen-light spinner, with no offset.
        alarm.flashLightStartIntervalMs = TimeUnit.MINUTES.toMillis(flashLightIntervalSpinner.selectedItemPosition.toLong()).toInt()
    }

    /**
     * One listener serves all four cards: it flips the check mark, stores the new flags and
     * animates the card open or closed. Its cast throws ClassCastException if it is set on a view
     * that is not a CheckedTextView.
     */
    private fun setupToggles() {
        val onClickListener = View.OnClickListener { view ->
            view as CheckedTextView
            view.toggle()
            // Writes every view into the alarm on each toggle, keeping its flags in step with what
            // is shown.
            copyViewsToAlarm()
            animateToggle(view)
        }
        screenLightEnabledView.setOnClickListener(onClickListener)
        preAlarmSoundEnabledView.setOnClickListener(onClickListener)
        alarmEnabledView.setOnClickListener(onClickListener)
        flashLightEnabledView.setOnClickListener {
            onClickListener.onClick(it)
            // The shared listener runs first, so isChecked already holds the new state. Camera
            // permission is requested only when the flashlight is being turned on.
            if (flashLightEnabledView.isChecked && !DeviceUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                // The result comes back in onRequestPermissionsResult under cameraPermissionCode.
                screenUiDelegate.requestPermissions(RequestOwners.cameraPermissionCode, Manifest.permission.CAMERA)
            }
        }
        // Unsupported features are hidden first, then each disabled card is collapsed to its
        // header height straight away.
        hideUnsupportedViews()
        screenLightEnabledView.animateCardVisibility(alarm.isScreenLightEnabled)
        preAlarmSoundEnabledView.animateCardVisibility(alarm.isPreAlarmSoundEnabled)
        alarmEnabledView.animateCardVisibility(alarm.isAlarmSoundEnabled)
        flashLightEnabledView.animateCardVisibility(alarm.isFlashLightEnabled)
    }

    private fun animateToggle(checkedView: CheckedTextView) {
        // Read after toggle, so true means the card is opening.
        val checked = checkedView.isChecked
        // Assumes the toggle sits two levels below its card in the layout.
        val cardView = checkedView.parent.parent as View
        val animation = ValueAnimator().setDuration(animationDurationMs)
        // The collapsed header height is the start height when opening and the end height when
        // closing.
        val fromHeight = resources.getDimensionPixelSize(R.dimen.card_checked_header_height)

        if (checked) {
            // The card is still collapsed, so its current height cannot be used. Measuring at its
            // exact width with an unspecified height gives the full expanded height to animate to.
            cardView.measure(View.MeasureSpec.makeMeasureSpec(cardView.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            animation.setIntValues(fromHeight, cardView.measuredHeight)
        } else {
            // Closing starts from the card's current laid-out height.
            animation.setIntValues(cardView.height, fromHeight)
        }
        // Each frame writes the animated height into the layout params; requestLayout makes the
        // new height take effect.
        animation.addUpdateListener {
            cardView.layoutParams.height = it.animatedValue as Int
            cardView.requestLayout()
        }
        // Only the opening animation has work to do at the end. A closed card keeps the fixed
        // header height set by the last frame.
        animation.addListener(object : AnimationEndListener() {
            override fun onAnimationEnd(animator: Animator) {
                if (checked) {
                    // Once expanded, the card goes back to WRAP_CONTENT so it follows later
                    // content changes instead of staying at the animated pixel height.
                    cardView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    cardView.requestLayout()
                    // Scrolls down just enough to show the expanded card plus a bottom margin. The
                    // view never scrolls up, and nothing happens if the card already fits.
                    val viewBottom = ViewUtils.getScreenY(cardView) + cardView.height + resources.getDimensionPixelSize(R.dimen.edit_item_scroll_bottom_margin)
                    // Both bottoms are in screen coordinates. For example, if the card bottom plus
                    // the margin is at 1900 px and the scroll view ends at 1800 px, the view
                    // scrolls by 100 px.
                    val scrollBottom = ViewUtils.getScreenY(scrollView) + scrollView.height
                    if (viewBottom > scrollBottom) {
                        val offset = viewBottom - scrollBottom
                        scrollView.smoothScrollBy(0, offset)
                    }
                }
            }
        })
        animation.start()
    }

    /**
     * Collapsed cards are set to the header height at once, without animation. Enabled cards keep
     * their layout height.
     */
    private fun View.animateCardVisibility(visible: Boolean) {
        if (!visible) {
            val initialHeight = resources.getDimensionPixelSize(R.dimen.card_checked_header_height)
            // Finds the card with the same parent-of-parent lookup as animateToggle.
            val cardView = parent.parent as View
            ViewUtils.setHeight(cardView, initialHeight)
        }
    }

    private fun hideUnsupportedViews() {
        if (!DeviceUtils.hasVibrator(context)) {
            // Only the vibration toggle is hidden, while for the flashlight the whole card goes.
            vibrationEnabledView.visibility = View.GONE
        }
        if (!DeviceUtils.hasFlash(context)) {
            // Looked up by id because the whole card is hidden, not just its toggle.
            findViewById<View>(R.id.flashLightCard).visibility = View.GONE
        }
    }

    private fun updateTimeView() {
        // Formats the time in the device's 12-hour or 24-hour style, as reported by
        // PlatformHelper.
        timeView.text = TimeFormatter.formatTime(alarm.alarmTime, platformHelper.is24HourFormat())
    }

    private fun setupDescription() {
        descriptionView.setText(alarm.description)
        descriptionView.setListener {
            // Moving focus to the placeholder view takes focus away from the description field.
            dummyFocus.requestFocus()
        }
        descriptionView.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE)
        // Hides the keyboard and clears focus on any editor action. Returning true consumes the
        // action.
        descriptionView.setOnEditorActionListener { v, actionId, event ->
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.hideSoftInputFromWindow(descriptionView.windowToken, 0)
            dummyFocus.requestFocus()
            true
        }
    }

    private fun updateScreenLightPreview() {
        // A stored image takes precedence; the colour is shown only when screenLightImageUri
        // returns null.
        val image = alarm.screenLightImageUri()
        if (image != null) {
            // cacheInMemory keeps the decoded preview in memory, so showing it again after a
            // re-attach can skip decoding the image.
            val options = DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .build()
            // The URI is passed as a string, the form ImageLoader.displayImage takes.
            ImageLoader.getInstance().displayImage(image.toString(), screenLightColorView, options)
            screenLightColorText.visibility = View.GONE
            // The preview container height depends on whether an image or a plain colour is shown.
            ViewUtils.setHeight(screenLightColorContainer, resources.getDimensionPixelSize(R.dimen.screen_light_preview_image))
        } else {
            screenLightColorView.setColor(alarm.screenLightColor)
            screenLightColorText.visibility = View.VISIBLE
            screenLightColorText.setTextColor(getScreenLightTextColor())
            ViewUtils.setHeight(screenLightColorContainer, resources.getDimensionPixelSize(R.dimen.screen_light_preview_color))
        }
    }

    private fun getScreenLightTextColor(): Int {
        val hsviValue = floatArrayOf(0f, 0f, 0f)
        Color.colorToHSV(alarm.screenLightColor, hsviValue)
        // Keeps the hue and saturation of the light colour but fixes brightness at 0.6. For
        // example, white (saturation 0) becomes a grey with channels of 153.
        hsviValue[2] = 0.6f
        // Pure red, for instance, keeps hue 0 and saturation 1 and comes out with a red channel of
        // 153 and green and blue of 0.
        return Color.HSVToColor(hsviValue)
    }

    private fun setupAdBanner() {
        adController.attach(adContainer, object : AdBannerController.VisibilityListener {
            override fun onAdShown() {
                // Adds a bottom margin equal to the banner height so the last items are not
                // covered by the ad.
                ViewUtils.setBottomMargin(scrollView, resources.getDimensionPixelSize(R.dimen.ads_banner_height))
            }

            override fun onAdHidden() {
                // Removes the margin when no banner is shown.
                ViewUtils.setBottomMargin(scrollView, 0)
            }
        })
    }

    /**
     * Fills a spinner with minute labels from startMinute to 60 and selects the entry for the
     * given interval. Callers pass 0 or 1 as startMinute.
     */
    private fun setupIntervalSpinner(spinner: Spinner, intervalMs: Int, startMinute: Int) {
        val minuteName = resources.getString(R.string.spinner_min)
        // The range is inclusive, so a list starting at 0 has 61 entries and a list starting at 1
        // has 60 entries.
        val labels = (startMinute..60).map { "$it $minuteName" }
        val adapter = ActionSpinnerAdapter(context, R.layout.spinner_item, android.R.id.text1, labels)
        adapter.setDropDownViewResource(R.layout.spinner_item)
        spinner.adapter = adapter
        // Maps a stored interval back to a spinner index by subtracting the first minute. For
        // example, 300000 ms with startMinute 1 gives 5 - 1 = 4. A negative result, such as 0 ms
        // on the pre-alarm list, leaves the spinner on its first item.
        val selected = TimeUnit.MILLISECONDS.toMinutes(intervalMs.toLong()) - startMinute
        if (selected >= 0) {
            spinner.setSelection(selected.toInt())
            spinner.invalidate()
        }
    }

    private fun showScreenLightSourceDialog() {
        // Offers a plain colour or an image as the screen-light source, and each action opens its
        // own picker.
        dialogsController.trackDialog(MaterialDialog(context)).apply {
            title(R.string.select)
            setButtons(DialogBuilder(this.context)
                    .addAction(R.string.screen_light_resource_color, { showColorWheelDialog() })
                    .addAction(R.string.screen_light_resource_image, { launchImagePicker() })
                    .getActions())
        }.show()
    }

    private fun showTimePicker() {
        dialogsController.trackDialog(MaterialDialog(context)).apply {
            // The alarm stores only a local time. Today's date is attached only to build the
            // Calendar the picker needs, and only the time is kept from the result.
            val presetCalendar = alarm.alarmTime.atDate(LocalDate.now()).toCalendar()
            // The callback replaces only the alarm's time and refreshes the label. The alarm is
            // not stored until the save button is used.
            timePicker(currentTime = presetCalendar, show24HoursView = platformHelper.is24HourFormat()) { dialog, datetime ->
                alarm.alarmTime = datetime.toDateTime().toLocalTime()
                updateTimeView()
            }
            positiveButton(R.string.save)
            negativeButton(R.string.cancel)
        }.show()
    }

    private fun updatePreAlarmSoundLabel() {
        val soundCount = alarm.preAlarmSounds.size
        // With more than one track the label is a plural count. With zero or one, the helper
        // supplies the name.
        val label = if (soundCount > 1)
            resources.getQuantityString(R.plurals.tracks_chosen, soundCount, soundCount)
        else
            alarmHelper.getPreAlarmName(alarm)
        // The chosen label is put into the shared sound format string.
        selectPreAlarmSoundButton.text = resources.getString(R.string.sound, label)
    }

    private fun updateAlarmSoundLabel() {
        // Same rule as the pre-alarm label: three tracks show the plural string with a count of 3,
        // and zero or one track uses AlarmDefaults.getAlarmName.
        val soundCount = alarm.alarmSounds.size
        val label = if (soundCount > 1)
            resources.getQuantityString(R.plurals.tracks_chosen, soundCount, soundCount)
        else
            alarmHelper.getAlarmName(alarm)
        selectAlarmSoundButton.text = resources.getString(R.string.sound, label)
    }

    private fun showAlarmVolumeDialog() {
        // The callback changes the alarm only in memory; nothing is stored until saveAlarm runs.
        VolumeDialog.showVolumeDialog(context,
                dialogsController,
                lifecycle,
                alarmHelper,
                component.mediaPlayerController,
                alarm.currentAlarmTrack(),
                R.raw.default_alarm,
                alarm.alarmSoundVolume,
                alarmHelper.getMaxVolume()) {
            alarm.alarmSoundVolume = it
        }
    }

    private fun showPreAlarmVolumeDialog() {
        // Unlike the alarm dialog, this one passes AlarmDefaults' mid volume and the
        // default_start_sound resource, and it writes the result to preAlarmSoundMaxVolume.
        VolumeDialog.showVolumeDialog(context,
                dialogsController,
                lifecycle,
                alarmHelper,
                component.mediaPlayerController,
                alarm.currentPreAlarmTrack(),
                R.raw.default_start_sound,
                alarm.preAlarmSoundMaxVolume,
                alarmHelper.getMidVolume()) {
            alarm.preAlarmSoundMaxVolume = it
        }
    }

    private fun onSoundClick(type: SoundType) {
        // Stored before any permission request or picker launch, because the permission result and
        // the returned tracks read it later.
        soundType = type
        // Without storage read access the picker waits. onRequestPermissionsResult opens it once
        // access is granted or shows an error otherwise.
        if (!DeviceUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            screenUiDelegate.requestPermissions(RequestOwners.storagePermissionCode, Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            showSoundPicker()
        }
    }

    private fun showSoundPicker() {
        val ringtoneIntent = createRingtoneIntent()
        // The choice between ringtone and music is offered only when a ringtone picker exists.
        // Otherwise the document picker opens directly.
        if (DeviceUtils.isIntentResolvable(context, ringtoneIntent)) {
            showSoundSourceDialog()
        } else {
            launchAudioDocumentPicker()
        }
    }

    private fun showSoundSourceDialog() {
        dialogsController.trackDialog(MaterialDialog(context)).apply {
            title(R.string.select)
            setButtons(DialogBuilder(this.context)
                    .addAction(R.string.sound_source_ringtone, { launchRingtonePicker() })
                    .addAction(R.string.sound_source_music, { launchAudioDocumentPicker() })
                    .getActions())
        }.show()
    }

    private fun createRingtoneIntent(): Intent {
        return Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
            // The picker lists every ringtone type, leaves out the silent entry and includes a
            // default entry.
            putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL)
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
        }
    }

    private fun launchRingtonePicker() {
        val ringtoneIntent = createRingtoneIntent()
        // soundType decides which current sound is preselected; any value other than ALARM uses
        // the pre-alarm sound.
        val currentSound = if (soundType == SoundType.ALARM) alarm.currentAlarmSound() else alarm.currentPreAlarmSound()
        // Preselects the current sound in the ringtone picker. When there is no current sound,
        // nothing is preselected.
        currentSound?.let {
            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentSound))
        }
        // If no app handles the intent, a toast is shown and the exception is logged instead of
        // letting it propagate.
        try {
            screenUiDelegate.startActivityForResult(ringtoneIntent, RequestOwners.ringtonePickerCode)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show()
            ErrorLogger.log(e)
        }
    }

    private fun launchAudioDocumentPicker() {
        // Allows several audio files in one pick and asks for read access that can be made
        // persistable, so the picked URIs can stay readable after this activity ends.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        try {
            screenUiDelegate.startActivityForResult(intent, RequestOwners.audioPickerCode)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show()
            ErrorLogger.log(e)
        }
    }

    /**
     * Replaces the whole list for the chosen type rather than appending to it, so a new pick
     * discards the previous tracks.
     */
    override fun showTracks(sound: List<AudioTrack>) {
        // Any value other than ALARM, including null, updates the pre-alarm sounds.
        if (soundType == SoundType.ALARM) {
            alarm.alarmSounds = sound
            updateAlarmSoundLabel()
        } else {
            alarm.preAlarmSounds = sound
            updatePreAlarmSoundLabel()
        }
    }

    private fun showReadStoragePermissionError() {
        showMessageDialog(R.string.read_storage_permission_required)
    }

    override fun showAudioPickerError() {
        showErrorDialog(R.string.audio_picker_result_processing_error)
    }

    override fun showImagePickerError() {
        showErrorDialog(R.string.image_picker_result_processing_error)
    }

    private fun showMessageDialog(res: Int) {
        // Message-only dialog for permission explanations; showErrorDialog adds an error title.
        dialogsController.trackDialog(MaterialDialog(context)).apply {
            message(res)
            positiveButton(R.string.ok)
        }.show()
    }

    private fun showErrorDialog(res: Int) {
        dialogsController.trackDialog(MaterialDialog(context)).apply {
            title(R.string.error)
            message(res)
            positiveButton(R.string.ok)
        }.show()
    }

    private fun showCameraPermissionError() {
        showMessageDialog(R.string.flashlight_requires_camera_permission)
    }

    private fun launchImagePicker() {
        // Any openable image can be picked. The result goes to presenter.onImagePicked through
        // onActivityResult.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        screenUiDelegate.startActivityForResult(intent, RequestOwners.imagePickerCode)
    }

    private fun showColorWheelDialog() {
        dialogsController.trackDialog(MaterialDialog(context)).apply {
            title(R.string.color_chooser_dialog_title)
            // The wheel starts at the alarm's current colour. Only Save writes the new colour
            // back, so Cancel leaves it unchanged.
            val view = ColorWheelView(this.context)
            view.color = alarm.screenLightColor
            customView(view = view)
            positiveButton(R.string.save) {
                alarm.screenLightColor = view.color
                updateScreenLightPreview()
            }
            negativeButton(R.string.cancel)
        }.show()
    }

    override fun showScreenLightImage(filePath: String) {
        // Stores the path the presenter hands back. The alarm is stored with it only when
        // saveAlarm runs.
        alarm.screenLightImage = filePath
        updateScreenLightPreview()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed picker results are ignored, and the alarm keeps its previous values.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request codes other than the three pickers are ignored.
        when (requestCode) {
            RequestOwners.imagePickerCode -> presenter.onImagePicked(data)
            RequestOwners.ringtonePickerCode -> presenter.onRingtonePicked(data)
            RequestOwners.audioPickerCode -> presenter.onSoundsPicked(data)
        }
    }

    /**
     * Copies the views first so unsaved edits survive recreation. soundType is kept so a picker
     * result that arrives later still goes to the right list.
     */
    override fun onSaveState(state: Bundle) {
        copyViewsToAlarm()
        // The alarm is stored as JSON through AlarmIntents so onRestoreState can rebuild it.
        // soundType, an enum, is Serializable and goes in directly.
        state.putString(alarmKey, AlarmIntents.toJson(alarm))
        state.putSerializable(soundTypeKey, soundType)
    }

    override fun onRestoreState(state: Bundle) {
        // If the key is missing, the alarm passed to the constructor stays in use.
        state.getString(alarmKey)?.let {
            alarm = AlarmIntents.fromJson(it)
        }
        // A missing key gives null, which leaves soundType unset, as it is before any sound button
        // is pressed.
        soundType = state.getSerializable(soundTypeKey) as SoundType?
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The permission is checked again instead of reading grantResults, so the current state
        // decides the outcome.
        if (requestCode == RequestOwners.cameraPermissionCode) {
            if (!DeviceUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                showCameraPermissionError()
                if (flashLightEnabledView.isChecked) {
                    // Unchecks through the same click path, so the card collapses and the alarm is
                    // updated. Because the view is then unchecked, no new permission request is
                    // made.
                    flashLightEnabledView.performClick()
                }
            }
        }
        if (requestCode == RequestOwners.storagePermissionCode) {
            // A grant continues the sound choice started in onSoundClick, using the soundType
            // stored there.
            if (DeviceUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showSoundPicker()
            } else {
                showReadStoragePermissionError()
            }
        }
    }

    private fun showDeleteDialog() {
        dialogsController.trackDialog(MaterialDialog(activity)).apply {
            message(R.string.delete_alarm_confirmation)
            // Deletion runs only on the positive button, and this method does not close the editor
            // itself.
            positiveButton(R.string.delete) {
                presenter.deleteAlarm(alarm)
            }
            negativeButton(R.string.cancel)
        }.show()
    }

    override fun finishEditing() {
        // saveAlarm calls this after saving. As an override it can also be reached through the
        // view interface.
        this.activity.finish()
    }

    override val analyticsScreenName: String get() {
        return "AlarmEditor"
    }
}
