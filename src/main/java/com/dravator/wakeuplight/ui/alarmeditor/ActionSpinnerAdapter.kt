/*
 * Supplies spinner rows whose text wraps each action string in a localized sentence, with the
 * action inside that sentence shown in bold and the accent color.
 */
package com.dravator.wakeuplight.ui.alarmeditor

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dravator.wakeuplight.R

class ActionSpinnerAdapter(context: Context, resource: Int, textViewResourceId: Int, objects: List<String>)
    : ArrayAdapter<String>(context, resource, textViewResourceId, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when one is given, and it must then be a TextView; otherwise the row
        // layout is inflated without attaching it to the parent.
        val v = if (convertView == null) {
            LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false) as TextView
        } else {
            convertView as TextView
        }
        // A null item is treated as an empty action, so both highlight spans cover zero
        // characters.
        v.text = buildActionText(getItem(position) ?: "")
        return v
    }

    private fun buildActionText(action: String): SpannableStringBuilder {
        val fullText = context.getString(R.string.action_starts_before, action)
        val ssb = SpannableStringBuilder(fullText)
        // Both spans start at the first occurrence of the action in the formatted sentence, so if
        // the surrounding text contains the same words earlier, that earlier match is the part
        // highlighted.
        ssb.setSpan(StyleSpan(Typeface.BOLD),
                fullText.indexOf(action), fullText.indexOf(action) + action.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.accent)),
                fullText.indexOf(action), fullText.indexOf(action) + action.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return ssb
    }
}
