/*
 * Event with no payload, so subscribers match it by its type alone.
 */
package com.dravator.wakeuplight.events

class AlarmsChangedEvent
