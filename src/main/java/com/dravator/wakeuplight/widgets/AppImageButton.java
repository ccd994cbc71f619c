/*
 * Image button that draws two extra drawables, taken from its own attributes, on top of its image.
 * Both are sized to the view and drawn after the image, background first. Only the foreground
 * receives drawable state, hotspot and jump updates, so its touch feedback follows the button.
 * Disabled buttons are drawn at half opacity.
 */
package com.dravator.wakeuplight.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.dravator.wakeuplight.R;

/**
 * Image button that draws a foreground drawable with touch hotspot support.
 */
public class AppImageButton extends ImageButton {

	private Drawable foregroundDrawable;
	private Drawable backgroundDrawable;

	public AppImageButton(Context context) {
		super(context);
	}

	public AppImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public AppImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr);
	}

	/**
	 * Takes the foreground from index 0 and the background from index 1 of the styleable, so those
	 * positions must match its attribute order. Only the constructors that have attributes call
	 * this; the one-argument constructor leaves both drawables null.
	 */
	private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.AppImageButton, defStyleAttr, 0);
		foregroundDrawable = styledAttributes.getDrawable(0);
		backgroundDrawable = styledAttributes.getDrawable(1);
		styledAttributes.recycle();
		if (foregroundDrawable != null) {
			// The callback lets the foreground ask this view to redraw; verifyDrawable below must
			// accept it, or those requests are ignored.
			foregroundDrawable.setCallback(this);
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || (who == foregroundDrawable);
	}

	@SuppressLint("NewApi")
	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (foregroundDrawable != null) {
			// Keeps the foreground in step when the built-in drawables skip their state
			// transitions.
			foregroundDrawable.jumpToCurrentState();
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void drawableHotspotChanged(float x, float y) {
		super.drawableHotspotChanged(x, y);
		if (foregroundDrawable != null) {
			foregroundDrawable.setHotspot(x, y);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (foregroundDrawable != null) {
			foregroundDrawable.setState(getDrawableState());
			invalidate();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Disabled buttons are drawn at half opacity, on API 14 and up.
			setAlpha(isEnabled() ? 1f : 0.5f);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (foregroundDrawable != null) {
			foregroundDrawable.setBounds(0, 0, w, h);
		}
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(0, 0, w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both drawables are drawn after super, so they cover the image, with the foreground last.
		super.onDraw(canvas);
		if (backgroundDrawable != null) {
			backgroundDrawable.draw(canvas);
		}
		if (foregroundDrawable != null) {
			foregroundDrawable.draw(canvas);
		}
	}

	/**
	 * Fills the button with a color in place of its image.
	 */
	@SuppressWarnings("unused")
	public void setColor(int color) {
		// Clearing the image leaves only the color showing.
		setBackgroundColor(color);
		setImageBitmap(null);
	}
}
