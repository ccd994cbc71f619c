/*
 * Has no fields, so only its type carries meaning.
 */
package com.dravator.wakeuplight.events;

public class NextAlarmUpdatedEvent {
}
