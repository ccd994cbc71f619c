/*
 * Widens the touch-feedback hotspot of the background to cover the whole view each time the view
 * draws, on API 21 and up.
 */
package com.dravator.wakeuplight.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.dravator.wakeuplight.sdk.AndroidVersion;

/**
 * Checked text view that keeps the hotspot bounds of its background at the full view size.
 */
public class AppCheckedTextView extends AppCompatCheckedTextView {

	public AppCheckedTextView(Context context) {
		super(context);
	}

	public AppCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// setHotspotBounds does not exist before Lollipop, so the version check keeps it from
		// running on older devices; the lint warning is suppressed for that reason.
		if (AndroidVersion.isAtLeastLollipop()) {
			if (getBackground() != null) {
				getBackground().setHotspotBounds(0, 0, getWidth(), getHeight());
			}
		}
	}
}
