/*
 * Event with the alarm that AlarmsManager posts after a delete completes.
 */
package com.dravator.wakeuplight.events

import com.dravator.wakeuplight.database.Alarm

class AlarmDeletedEvent(val alarm: Alarm)
