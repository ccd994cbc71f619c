/*
 * EditText that reports a released back key to an optional listener before any input method sees
 * the key, so the owner can react while the soft keyboard is still open.
 */
package com.dravator.wakeuplight.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that notifies a listener when the back key is released before the input method handles it.
 */
public class DescriptionEditText extends EditText {

	public DescriptionEditText(Context context) {
		super(context);
	}

	public DescriptionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DescriptionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the ACTION_UP half of the key triggers this, so one press notifies once; with no
		// listener set, nothing is called.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backPressListener != null) {
			backPressListener.onBackPressed();
		}
		// The key is always passed on to super, so the default back handling still runs after the
		// listener.
		return super.onKeyPreIme(keyCode, event);
	}

	private BackPressListener backPressListener;

	public void setListener(BackPressListener backPressListener) {
		this.backPressListener = backPressListener;
	}

	public interface BackPressListener {
		void onBackPressed();
	}
}
