/*
 * Text view for a single week day that, when selected, draws a line under its text in the current
 * text color.
 */
package com.dravator.wakeuplight.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dravator.wakeuplight.R;

/**
 * Individual day of week, that supports underline when selected.
 */
public class WeekDayView extends AppCompatTextView {

	/**
	 * The Rects and the Paint are reused on every draw, so onDraw creates no objects.
	 */
	private final Rect textBounds = new Rect();
	private final Paint underlinePaint = new Paint();
	private float underlinePadding;
	private float underlineWidth;
	private final Rect clipBounds = new Rect();

	public WeekDayView(Context context) {
		super(context);
		initUnderline();
	}

	public WeekDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUnderline();
	}

	public WeekDayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initUnderline();
	}

	private void initUnderline() {
		underlineWidth = getResources().getDimension(R.dimen.week_day_underline_width);
		underlinePaint.setAntiAlias(true);
		underlinePadding = getResources().getDimension(R.dimen.week_day_underline_padding);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelected()) {
			canvas.getClipBounds(clipBounds);
			Paint textPaint = getPaint();
			textPaint.getTextBounds(getText().toString(), 0, getText().length(), textBounds);
			// Example: a view width of 100 and a text width of 40 give offsetX 30, which centres
			// the line under the text; the clip's left and top edges are then added to the
			// position.
			float width = (textBounds.right - textBounds.left);
			float offsetX = (getWidth() - width) / 2;
			offsetX += clipBounds.left;
			// With a height of 60 and a text height of 20, yPos is 40 plus the padding, which is
			// the bottom of vertically centred text moved down by the padding.
			int yPos = (int) (((getHeight() + (textBounds.bottom - textBounds.top)) / 2.0F) + underlinePadding + clipBounds.top);
			// draw underline
			underlinePaint.setColor(getCurrentTextColor());
			canvas.drawRect(offsetX, yPos, offsetX + width, yPos + underlineWidth, underlinePaint);
		}
	}
}
