/*
 * Shows the days of a week as a row of equal-width text cells that the user can toggle.
 * setDayNames builds one child per map entry and tags it with its DayOfWeek. onLayout sizes each
 * child, switches all children to a small text size when any full name is too wide, and trims
 * labels letter by letter until they fit. Clicks toggle a day in selectedDays, and
 * updateSelectedStates copies that set onto the children's selected flags. Day names and the
 * selection are written to the saved state as JSON strings.
 */
package com.dravator.wakeuplight.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravator.wakeuplight.R;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.threeten.bp.DayOfWeek;

/**
 * Row of selectable week days; day names are shortened to fit the available width.
 */
public class WeekDaysView extends ViewGroup {


	/**
	 * Kept in insertion order; fitTextToWidth reads full names from here, so every child's tag
	 * must be a key.
	 */
	private LinkedHashMap<DayOfWeek, String> dayNames = new LinkedHashMap<>();
	/**
	 * The source of truth for selection; child views only mirror it.
	 */
	private final Set<DayOfWeek> selectedDays = new HashSet<>();
	private final Rect textBounds = new Rect();
	private float horizontalPadding;

	public WeekDaysView(Context context) {
		super(context);
		init();
	}

	public WeekDaysView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WeekDaysView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		horizontalPadding = getResources().getDimension(R.dimen.week_day_minimal_horizontal_padding);
		if (isInEditMode()) {
			// In the layout editor, dayNames is filled with fixed defaults.
			dayNames = createDefaultDayNames();
		}
		updateSelectedStates();
	}

	private LinkedHashMap<DayOfWeek, String> createDefaultDayNames() {
		LinkedHashMap<DayOfWeek, String> names = new LinkedHashMap<>();
		names.put(DayOfWeek.MONDAY, "mon");
		names.put(DayOfWeek.TUESDAY, "tue");
		names.put(DayOfWeek.WEDNESDAY, "wen");
		names.put(DayOfWeek.THURSDAY, "thu");
		names.put(DayOfWeek.FRIDAY, "fri");
		names.put(DayOfWeek.SATURDAY, "sat");
		names.put(DayOfWeek.SUNDAY, "sun");
		return names;
	}

	/**
	 * Setter for names.
	 * @param dayNames Map with day of week and corresponding String, first map element weekday defines first grid cell.
	 */
	public void setDayNames(LinkedHashMap<DayOfWeek, String> dayNames) {
		// The map is kept by reference, not copied.
		this.dayNames = dayNames;
		removeAllViews();
		for (Map.Entry<DayOfWeek, String> entry : dayNames.entrySet()) {
			// Inflated without a parent; addView attaches it below. This method does not apply
			// selectedDays to the new cells; that happens on the next setSelectedDays or click.
			TextView textView = (TextView) inflate(getContext(), R.layout.week_day, null);
			textView.setText(entry.getValue().toUpperCase());
			textView.setOnClickListener(clickListener);
			textView.setTag(entry.getKey());
			addView(textView);
		}
	}

	/**
	 * One method reference is shared by all cells.
	 */
	private OnClickListener clickListener = this::onDayClicked;

	private void onDayClicked(View view) {
		DayOfWeek dayOfWeek = getDayOfWeek(view);
		// The child's current selected flag decides whether the day is removed or added.
		if (view.isSelected()) {
			selectedDays.remove(dayOfWeek);
		} else {
			selectedDays.add(dayOfWeek);
		}
		updateSelectedStates();
	}

	/**
	 * Setter for selected days list.
	 */
	public void setSelectedDays(Collection<DayOfWeek> days) {
		selectedDays.clear();
		selectedDays.addAll(days);
		updateSelectedStates();
	}

	/**
	 * @return Selected days of week.
	 */
	public Set<DayOfWeek> getSelectedDays() {
		// Returns the internal set, so later clicks and setSelectedDays calls show through it.
		return selectedDays;
	}

	/**
	 * Update visualization of weekday views by selected state.
	 */
	private void updateSelectedStates() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView child = (TextView) getChildAt(i);
			child.setSelected(selectedDays.contains(getDayOfWeek(child)));
		}
	}

	private DayOfWeek getDayOfWeek(View view) {
		return (DayOfWeek) view.getTag();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes both sizes from the specs as given; the children are measured in onLayout instead.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int totalWidth = r - l - getPaddingLeft() - getPaddingRight();
		int totalHeight = b - t - getPaddingTop() - getPaddingBottom();
		// No cells until setDayNames has run.
		if (getChildCount() == 0) {
			return;
		}
		// Integer division: 703 pixels over 7 cells gives 100 per cell, and the last cell gets the
		// remaining 103.
		int cellWidth = totalWidth / getChildCount();
		// simple layouting code
		int childLeft = getPaddingLeft();
		setSmallTextSizeIfNecessary(cellWidth);
		for (int i = 0; i < getChildCount(); i++) {
			TextView child = (TextView) getChildAt(i);
			// use full width to avoid gaps from rounding problems
			int width;
			if (i == getChildCount() - 1) {
				width = getPaddingLeft() + totalWidth - childLeft;
			} else {
				width = cellWidth;
			}
			// Trims the label against its final width before the child is measured.
			fitTextToWidth(child, width, false);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
			child.layout(childLeft, getPaddingTop(), childLeft + width, getPaddingTop() + totalHeight);
			childLeft += width;
		}
	}

	/**
	 * Switches all days to the small text size when any full day name doesn't fit into a cell.
	 * @param cellWidth Predefined cell width before all the text measurement based on view's width and padding.
	 */
	private void setSmallTextSizeIfNecessary(int cellWidth) {
		boolean fullTextFits = true;
		// checking if full text fits
		for (int i = 0; i < getChildCount(); i++) {
			TextView child = (TextView) getChildAt(i);
			// Check only: this measures but does not change the text. The loop stops at the first
			// name that needs trimming.
			fullTextFits = !fitTextToWidth(child, cellWidth, true);
			if (!fullTextFits) {
				break;
			}
		}
		if (!fullTextFits) {
			// Every child is switched, not only the one that overflows, so all labels share one
			// size.
			float smallTextSize = getResources().getDimension(R.dimen.week_day_text_size_small);
			for (int i = 0; i < getChildCount(); i++) {
				TextView child = (TextView) getChildAt(i);
				child.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
			}
		}
	}

	/**
	 * Shortens text in date view if necessary.
	 * @return True if the text had to be shortened.
	 */
	private boolean fitTextToWidth(TextView child, int targetWidth, boolean onlyCheck) {
		boolean result = false;
		DayOfWeek dayOfWeek = getDayOfWeek(child);
		String text = dayNames.get(dayOfWeek).toUpperCase();
		TextPaint textPaint = child.getPaint();
		// Measured with the child's own paint, so a small text size set earlier is taken into
		// account.
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		float textWidth = textBounds.right - textBounds.left;
		// Drops the last letter until the text plus padding on both sides fits, keeping at least
		// one letter. With padding 10, a target of 100 and a measured width of 90, the total of
		// 110 exceeds 100, so one letter is cut and the text is measured again.
		while (text.length() > 1 && textWidth + 2 * horizontalPadding > targetWidth) {
			text = text.substring(0, text.length() - 1);
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			textWidth = textBounds.right - textBounds.left;
			result = true;
		}
		// A name shortened on an earlier, narrower layout gets its full text back.
		if (!onlyCheck && !text.contentEquals(child.getText())) {
			child.setText(text);
		}
		return result;
	}

	// BEGIN SAVING STATE
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		// Both fields are stored by reference; they are turned into JSON only when the state is
		// written to a parcel.
		ss.dayNames = dayNames;
		ss.selectedDays = selectedDays;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Only the selection is applied on restore; the saved dayNames are not used here.
		setSelectedDays(ss.selectedDays);
	}

	public static class SavedState extends BaseSavedState {

		LinkedHashMap<DayOfWeek, String> dayNames = new LinkedHashMap<>();
		Set<DayOfWeek> selectedDays = new HashSet<>();

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			Type mapType = new TypeToken<LinkedHashMap<DayOfWeek,String>>() { }.getType();
			// Read in the same order that writeToParcel writes: day names first, then selected
			// days.
			dayNames = new Gson().fromJson(in.readString(), mapType);
			Type setType = new TypeToken<Set<DayOfWeek>>() { }.getType();
			selectedDays = new Gson().fromJson(in.readString(), setType);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeString(new Gson().toJson(dayNames));
			out.writeString(new Gson().toJson(selectedDays));
		}

		/**
		 * Parcelable requires this field so the system can rebuild a SavedState from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR =
				new Parcelable.Creator<SavedState>() {
					@Override
					public SavedState createFromParcel(Parcel in) {
						return new SavedState(in);
					}

					@Override
					public SavedState[] newArray(int size) {
						return new SavedState[size];
					}
				};
	}

	// END SAVING STATE
}
