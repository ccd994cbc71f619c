/*
 * Frame layout that inflates an outlined text view and a shadow text view from one layout, and
 * setText keeps both showing the same text.
 */
package com.dravator.wakeuplight.ui.alarm

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.widgets.OutlinedTextView

class LightTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val outlinedTextView: OutlinedTextView
    private val shadowTextView: TextView

    init {
        // Inflates with this view as the parent, so both child views exist before findViewById
        // looks them up.
        inflate(context, R.layout.light_text_view, this)
        outlinedTextView = findViewById(R.id.outlinedTextView)
        shadowTextView = findViewById(R.id.shadowTextView)
    }

    fun setText(text: CharSequence) {
        outlinedTextView.text = text
        shadowTextView.text = text
    }

}
