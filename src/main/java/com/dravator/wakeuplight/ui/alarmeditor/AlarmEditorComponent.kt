/*
 * Dagger subcomponent for the alarm editor: its factory binds the screen's toolbar into the graph,
 * it injects the activity and both editor views, and it exposes the presenters and audio player
 * they use.
 */
package com.dravator.wakeuplight.ui.alarmeditor

import androidx.appcompat.widget.Toolbar
import com.dravator.wakeuplight.helpers.AudioPlayer
import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent
interface AlarmEditorComponent {
    fun injectActivity(alarmEditorActivity: AlarmEditorActivity)
    fun injectAlarmPanel(alarmEditorView: AlarmEditorView)
    fun injectSnoozedPanel(snoozedAlarmEditorView: SnoozedAlarmEditorView)
    val snoozedAlarmPresenter: SnoozedAlarmPresenter
    val alarmMediaPresenter: AlarmMediaPresenter
    val mediaPlayerController: AudioPlayer

    @Subcomponent.Factory
    interface Factory {
        fun create(@BindsInstance toolbar: Toolbar): AlarmEditorComponent
    }
}
