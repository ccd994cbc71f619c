/*
 * Draws the normal text twice per frame with one shared paint, switching the paint's style between
 * the two passes.
 */
package com.dravator.wakeuplight.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view that draws its text with an outline: the stroke first, then the fill over it.
 */
class OutlinedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Two density-independent pixels, converted to pixels once at construction; on a screen with
     * density 3 this gives a 6 px stroke.
     */
    private val outlineWidth = 2 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = outlineWidth
        super.onDraw(canvas)
        // Ending on FILL leaves the shared paint in its usual style after every draw, and the fill
        // pass covers the inner half of the stroke.
        paint.style = Paint.Style.FILL
        super.onDraw(canvas)
    }
}
