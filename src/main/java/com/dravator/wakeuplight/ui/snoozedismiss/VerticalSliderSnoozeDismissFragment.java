/*
 * Turns a vertical drag of one handle into a snooze or dismiss action. Touch events on the handle
 * move it only by translation, clamped inside the container. Two zone tests compare the handle's
 * translated edges with the bottom of the snooze view and the top of the dismiss view. While the
 * handle moves, it vibrates briefly each time it newly enters a zone and the zone highlights are
 * refreshed. Releasing inside a zone calls the inherited dismiss or snooze; otherwise the handle
 * animates back to its start.
 */
package com.dravator.wakeuplight.ui.snoozedismiss;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravator.wakeuplight.R;
import com.dravator.wakeuplight.util.AnimationEndListener;

/**
 * Vertical control for Snooze/Dismiss functions.
 */
@SuppressLint("NewApi")
public class VerticalSliderSnoozeDismissFragment extends SnoozeDismissFragment implements View.OnTouchListener {

	private View btnDrag;
	private View dismissView;
	private View snoozeView;

	/**
	 * Raw screen Y of the down event; move offsets are measured from it, so they stay correct
	 * while the handle itself is moving.
	 */
	private float touchStartY;
	private View container;
	/**
	 * Zone flags from the previous move, so vibration fires only on entering a zone, not on every
	 * move inside it.
	 */
	private boolean wasInSnoozeZone;
	private boolean wasInDismissZone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.snooze_dismiss_vertical_slider, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btnDrag = view.findViewById(R.id.btnDrag);
		container = view.findViewById(R.id.container);
		dismissView = view.findViewById(R.id.dismiss);
		snoozeView = view.findViewById(R.id.snooze);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener is attached here, after onViewCreated has looked up every view the touch
		// code reads.
		btnDrag.setOnTouchListener(this);
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchStartY = event.getRawY();
				wasInSnoozeZone = false;
				wasInDismissZone = false;
				btnDrag.setSelected(true);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float dY = event.getRawY() - touchStartY;
				// With a handle top of 200, handle height 100, container height 1000 and no bottom
				// padding, these two clamps hold dY between -200 and 700.
				dY = Math.max(dY, -btnDrag.getTop());	// top point of btn can't be above 0 offset
				dY = Math.min(dY, container.getHeight() - container.getPaddingBottom() - btnDrag.getTop() - btnDrag.getHeight()); // bottom point of btn can't be under container bottom
				btnDrag.setTranslationY(dY);

				if ((!wasInSnoozeZone && isInSnoozeZone())
						|| (!wasInDismissZone && isInDismissZone())) {
					Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					if (v1 != null) {
						v1.vibrate(100L);
					}
				}

				wasInSnoozeZone = isInSnoozeZone();
				wasInDismissZone = isInDismissZone();

				updateZoneBackgrounds();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// Dismiss is tested first, so if the handle is in both zones, dismiss wins. A
				// cancelled gesture is handled the same as a release.
				if (isInDismissZone()) {
					dismiss();
				} else if (isInSnoozeZone()) {
					snooze();
				} else {
					// Translation only reaches 0 when the animation ends, so the highlights are
					// refreshed again at that point.
					btnDrag.animate().setDuration(300).translationY(0).setListener(new AnimationEndListener() {
						@Override
						public void onAnimationEnd(Animator animation) {
							updateZoneBackgrounds();
						}
					});
					btnDrag.setSelected(false);
				}
				break;
			}
			default: {
				break;
			}
		}
		// Runs after every event, including ACTION_DOWN and the release cases.
		updateZoneBackgrounds();
		return true;
	}

	private boolean isInSnoozeZone() {
		// True while the handle's translated top is above the bottom edge of the snooze view.
		return btnDrag.getTop() + btnDrag.getTranslationY() < snoozeView.getBottom();
	}

	private boolean isInDismissZone() {
		return btnDrag.getBottom() + btnDrag.getTranslationY() > dismissView.getTop();
	}

	private void updateZoneBackgrounds() {
		if (isInSnoozeZone()) {
			snoozeView.setBackgroundColor(getResources().getColor(R.color.snooze_dismiss_vertical_slider_selected_background));
		} else {
			snoozeView.setBackgroundDrawable(null);
		}
		if (isInDismissZone()) {
			dismissView.setBackgroundColor(getResources().getColor(R.color.snooze_dismiss_vertical_slider_selected_background));
		} else {
			dismissView.setBackgroundDrawable(null);
		}
	}

}
