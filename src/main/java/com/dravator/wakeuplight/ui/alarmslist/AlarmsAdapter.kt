/*
 * Holds the alarms shown by the RecyclerView, inflates item_alarm rows into AlarmViewHolder
 * instances that share one listener, and binds rows by position. setAlarms replaces the whole
 * list, while removeAlarm and updateAlarm change single entries.
 */
package com.dravator.wakeuplight.ui.alarmslist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.database.Alarm

class AlarmsAdapter(private val listener: AlarmViewHolder.AlarmItemListener) : RecyclerView.Adapter<AlarmViewHolder>() {

    private val items = ArrayList<Alarm>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_alarm, parent, false)
        return AlarmViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: AlarmViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    fun setAlarms(items: List<Alarm>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun findAlarmById(id: Long): Alarm? {
        return items.firstOrNull { it.id == id }
    }

    fun removeAlarm(alarm: Alarm) {
        // Removal matches by equality and is followed by a full refresh rather than a single-item
        // notification.
        items.remove(alarm)
        notifyDataSetChanged()
    }

    fun updateAlarm(alarm: Alarm) {
        // indexOf relies on Alarm equality; if no equal entry is present, index is -1 and both the
        // list and the view stay unchanged.
        val index = items.indexOf(alarm)
        if (index >= 0) {
            items[index] = alarm
            notifyItemChanged(index)
        }
    }

}
