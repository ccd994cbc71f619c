/*
 * Binds one Alarm to a list row and forwards row taps, long presses, menu taps and switch flips to
 * an AlarmItemListener. Dependencies are injected and click handlers are wired once in init, and
 * the handlers read the current item field, so bind must run before any handler fires because item
 * is lateinit. bind fills the time, description, weekday, skip and snooze views, then updateColors
 * picks the enabled or disabled palette. The binding flag surrounds these steps so that setting
 * the switch state is not reported back as a user toggle.
 */
package com.dravator.wakeuplight.ui.alarmslist

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.dravator.wakeuplight.App
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.helpers.AlarmDefaults
import com.dravator.wakeuplight.helpers.PlatformHelper
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.DeviceUtils
import com.dravator.wakeuplight.util.TimeFormatter
import com.dravator.wakeuplight.util.getColorCompat
import com.dravator.wakeuplight.util.setBackgroundCompat
import javax.inject.Inject

class AlarmViewHolder(itemView: View, private val listener: AlarmItemListener) : RecyclerView.ViewHolder(itemView) {

    @Inject
    lateinit var timeProvider: Clock

    @Inject
    lateinit var alarmHelper: AlarmDefaults

    @Inject
    lateinit var platformHelper: PlatformHelper

    private lateinit var item: Alarm

    // Set while binding so that programmatic switch changes are not reported to the listener
    private var binding: Boolean = false

    init {
        // Injection has to happen before bind, because bind reads timeProvider, alarmHelper and
        // platformHelper, and these lateinit fields throw if read before they are set.
        App.getComponent().inject(this)

        // Handlers are set once per holder and read item when clicked, so a recycled holder
        // reports whichever alarm was bound to it last.
        itemView.setOnClickListener { listener.onAlarmClick(item) }

        itemView.findViewById<SwitchCompat>(R.id.alarmSwitch)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (!binding) {
                        listener.onAlarmSwitched(item, isChecked)
                    }
                }

        itemView.findViewById<AppCompatImageView>(R.id.menu).setOnClickListener {
            listener.onMenuClick(item, itemView.findViewById<AppCompatImageView>(R.id.menu))
        }

        // A long press opens the same menu as the dots icon, anchored to that icon; returning true
        // consumes the press so no regular click follows.
        itemView.setOnLongClickListener {
            listener.onMenuClick(item, itemView.findViewById<AppCompatImageView>(R.id.menu))
            true
        }
    }

    fun bind(item: Alarm) {
        this.item = item

        binding = true

        itemView.findViewById<TextView>(R.id.time).apply {
            text = TimeFormatter.formatTime(item.alarmTime, platformHelper.is24HourFormat())
        }

        itemView.findViewById<TextView>(R.id.name).apply {
            text = item.description
            // The label is hidden for both a null and an empty description, so the row takes no
            // space for it.
            visibility = if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        val dayNames = alarmHelper.formatDayNames(item.weekDays)
        itemView.findViewById<TextView>(R.id.weekDays).apply {
            text = dayNames
            visibility = if (dayNames.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        itemView.findViewById<TextView>(R.id.skipAlarm).apply {
            // Skip and snooze states are checked against the current time only at bind time, so
            // these labels change only when the row is bound again.
            visibility = if (item.isSkippingNextAlarm(timeProvider.now()))
                View.VISIBLE else View.GONE
        }

        val snoozed = itemView.findViewById<TextView>(R.id.snoozed)
        val toggle = itemView.findViewById<SwitchCompat>(R.id.alarmSwitch)
        // While snoozed, the switch shows the stored state but is locked.
        if (item.isSnoozed(timeProvider.now())) {
            snoozed.visibility = View.VISIBLE
            toggle.isEnabled = false
        } else {
            snoozed.visibility = View.GONE
            toggle.isEnabled = true
        }
        toggle.isChecked = item.isEnabled

        updateColors()

        binding = false
    }

    /**
     * Colours follow item.isEnabled. For example, an enabled alarm gets a transparent background
     * and black_87p time text, and a disabled one gets a black_05p background and black_54p time
     * text.
     */
    private fun updateColors() {
        val bg = DeviceUtils.createColorBackground(itemView.context,
                pickColor(item.isEnabled, R.color.transparent, R.color.black_05p)
        )
        itemView.setBackgroundCompat(bg)
        itemView.findViewById<TextView>(R.id.time)
                .setTextColor(pickColor(item.isEnabled, R.color.black_87p, R.color.black_54p))
        itemView.findViewById<TextView>(R.id.weekDays)
                .setTextColor(pickColor(item.isEnabled, R.color.black_70p, R.color.black_54p))
        val menuDrawable = DeviceUtils.getTintedDrawable(itemView.context,
                R.drawable.dots_vertical, pickColor(item.isEnabled, R.color.black_54p, R.color.black_26p))
        itemView.findViewById<AppCompatImageView>(R.id.menu).setImageDrawable(menuDrawable)
    }

    /**
     * Chooses a colour resource by the enabled flag and resolves it to a colour int through the
     * row's context.
     */
    private fun pickColor(enabled: Boolean, enabledColor: Int, disabledColor: Int) =
            itemView.context.getColorCompat(if (enabled) enabledColor else disabledColor)

    /**
     * Implemented by the owner of the list; each callback receives the Alarm currently bound to
     * the row that raised it.
     */
    interface AlarmItemListener {
        fun onAlarmClick(alarm: Alarm)
        fun onAlarmSwitched(alarm: Alarm, enabled: Boolean)
        fun onMenuClick(alarm: Alarm, anchor: View)
    }

}
