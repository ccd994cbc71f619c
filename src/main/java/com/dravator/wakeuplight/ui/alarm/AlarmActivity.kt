/*
 * Alarm screen that shows over the lock screen, keeps the display on and hides the system bars
 * while an alarm rings. It acts as the view for AlarmPresenter: the presenter calls back to set
 * brightness, light and shadow colours, the light image, the time text and whether the content
 * overlay is shown. Snooze and dismiss arrive from the SnoozeDismissFragment listener or from the
 * volume keys, and all of them go to the presenter. If the presenter reports that no alarm is
 * going off, onCreate stops right after injection, so no window flags, layout or click handlers
 * are set.
 */
package com.dravator.wakeuplight.ui.alarm

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.util.AnimationEndListener
import com.dravator.wakeuplight.helpers.Preferences
import com.dravator.wakeuplight.ui.BaseActivity
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import com.dravator.wakeuplight.ui.snoozedismiss.SnoozeDismissFragment
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import javax.inject.Inject
import kotlinx.android.synthetic.main.alarm_activity.*

class AlarmActivity : BaseActivity<AlarmView, AlarmPresenter>(), AlarmView,
    SnoozeDismissFragment.SnoozeDismissListener {

    companion object {
        /**
         * Extra key for the flag that onCreate reads and passes to
         * presenter.launchAlarmListOnFinish.
         */
        private val launchAlarmListKey: String = "PARAM_LAUNCH_ALARM_LIST_ON_FINISH"

        /**
         * Leaving the flag out stores false, which matches the default used when the extra is read
         * back.
         */
        fun createIntent(context: Context, launchAlarmListOnFinish: Boolean = false): Intent =
            Intent(context, AlarmActivity::class.java)
                .putExtra(launchAlarmListKey, launchAlarmListOnFinish)
    }

    override fun createPresenter(): AlarmPresenter {
        return createAlarmPresenter()
    }

    @Inject
    lateinit var preferences: Preferences

    // The presenter comes from the injection component and is not built here.
    fun createAlarmPresenter(): AlarmPresenter {
        return component.alarmPresenter()
    }

    private val animationDuration = 500L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before preferences is read below, because the lateinit field throws if it is
        // accessed before injection.
        component.inject(this)
        if (!presenter.isAlarmGoingOff()) return

        // These flags let the alarm turn the screen on, show above the keyguard and keep the
        // display lit for as long as this window is in front.
        with(window) {
            addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_FULLSCREEN or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )

        }
        // The orientation from preferences is applied before the layout is inflated.
        requestedOrientation = preferences.alarmScreenOrientation
        setContentView(R.layout.alarm_activity)
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            showSnoozeDismissFragment()
        }
        // Tapping the light pauses and tapping the content overlay resumes; the presenter decides
        // what each one does.
        lightView.setOnClickListener { presenter.pause() }
        contentView.setOnClickListener { presenter.resume() }
        presenter.setSurfaceView(surfaceView)
        // A missing extra reads as false, so the alarm list is not opened on finish.
        presenter.launchAlarmListOnFinish = intent.getBooleanExtra(launchAlarmListKey, false)
        presenter.updateAlarmInfo()
    }

    override fun onResume() {
        super.onResume()
        with(window) {
            // Set again on every resume so the bars stay hidden when the user comes back to the
            // screen; the sticky immersive mode lets a swipe show them only for a short time.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    private fun showSnoozeDismissFragment() {
        val fragment = SnoozeDismissFragment.newInstance(preferences.snoozeDismissUi)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.snoozeDismissContainer, fragment)
            .commit()
    }

    override fun openAlarmList() {
        // CLEAR_TOP reuses an alarm list already in the task and closes the activities above it;
        // NEW_TASK lets it start in a task of its own.
        val intent = Intent(this, AlarmListActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        startActivity(intent)
    }

    // The value overrides brightness for this window only, from 0 to 1. The attributes must be
    // assigned back to the window for the change to take effect.
    override fun setScreenBrightness(screenBrightness: Float) {
        with(window) {
            attributes = attributes.apply {
                this.screenBrightness = screenBrightness
            }
        }
    }

    override fun showAlarmDescription(description: String) {
        alarmNameView.text = description
    }

    override fun setLightColor(color: Int) {
        lightView.setBackgroundColor(color)
    }

    // The memory cache lets repeated calls with the same URI skip reloading the image.
    override fun showLightImage(imageUri: String) {
        val options = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .build()

        ImageLoader.getInstance().displayImage(imageUri, lightView, options)
    }

    // Callback from the snooze/dismiss fragment, forwarded to the presenter.
    override fun dismissAlarm() {
        presenter.dismissAlarm()
    }

    override fun snoozeAlarm() {
        presenter.snoozeAlarm()
    }

    // The same text goes to the outlined time on the light and to the plain time in the content.
    override fun showTime(text: CharSequence) {
        screenLightTime.setText(text)
        timeView.text = text
    }

    override fun hideContent() {
        contentView.visibility = View.GONE
    }

    override fun setShadowColor(color: Int) {
        shadowView.setBackgroundColor(color)
    }

    override fun showContent() {
        contentView.visibility = View.VISIBLE
        // Starts from fully transparent so the fade-in always runs the whole 500 ms. The null
        // listener drops any end listener left by fadeOutContent, which would otherwise hide
        // the view and run its callback.
        contentView.alpha = 0f
        contentView.animate().alpha(1.0f).setDuration(animationDuration).setListener(null)
    }

    // Fades the content to transparent over 500 ms, then sets it to GONE and runs endListener. A
    // later showContent clears this listener, so the callback never fires if the fade is replaced.
    override fun fadeOutContent(endListener: () -> Unit) {
        contentView.animate().alpha(0f).setDuration(animationDuration)
            .setListener(object : AnimationEndListener() {
                override fun onAnimationEnd(animation: Animator) {
                    contentView.visibility = View.GONE
                    endListener()
                }
            })
    }

    // The back button is swallowed while the alarm screen is shown
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        } else return super.onKeyDown(keyCode, event)
    }

    // When enabled in preferences, the volume keys snooze the alarm
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (!preferences.isSnoozeWithVolumeButtons) {
            return super.dispatchKeyEvent(event)
        }
        val keyCode = event.keyCode
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Both down and up events are consumed, so the system volume is not changed. The alarm
            // snoozes only on release, once per press, even if the key repeats while held.
            if (event.action == KeyEvent.ACTION_UP) {
                presenter.snoozeAlarm()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
