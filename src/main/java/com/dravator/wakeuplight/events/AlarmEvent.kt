/*
 * Event with the alarm that AlarmsManager posts after a save completes.
 */
package com.dravator.wakeuplight.events

import com.dravator.wakeuplight.database.Alarm

class AlarmEvent(val alarm: Alarm)
