/*
 * Replaces a MaterialDialog's content with a vertical column of text rows, one for each map entry
 * in iteration order. A divider comes before every row. Tapping a row dismisses the dialog and
 * then runs its callback.
 */
package com.dravator.wakeuplight.dialogs

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.dravator.wakeuplight.R

fun MaterialDialog.setButtons(buttons: Map<String, () -> Unit>): MaterialDialog {
    val container = LinearLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        orientation = LinearLayout.VERTICAL
    }
    customView(view = container)

    val layoutInflater = LayoutInflater.from(context)
    fun addButton(name: String, callback: () -> Unit){
        // Inflating with attachToRoot false returns the row itself for the cast, so it is added by
        // hand below.
        val button = layoutInflater.inflate(R.layout.dialog_button, container, false) as TextView
        button.text = name
        button.setOnClickListener {
            dismiss()
            callback()
        }
        container.addView(button)
    }
    fun addDivider(){
        // Here attachToRoot is true, which adds the divider straight to the container. The
        // returned view is not needed.
        layoutInflater.inflate(R.layout.horizontal_divider, container, true)
    }

    // The first row also gets a divider above it. An empty map leaves the container empty.
    buttons.forEach { (key, value) ->
        addDivider()
        addButton(key, value)
    }

    return this
}
