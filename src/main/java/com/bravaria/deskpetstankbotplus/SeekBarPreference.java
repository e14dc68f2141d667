/*
 * Lets the user pick an int setting with a slider shown in a dialog, and stores the pick in the
 * preference's SharedPreferences key. Range attributes are read once in the constructor. The
 * starting value comes from onSetInitialValue, the dialog view is filled in onBindDialogView, and
 * onDialogClosed commits the slider position.
 */
package com.bravaria.deskpetstankbotplus;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An int preference set with a slider between minValue and maxValue, in a dialog
 * (R.layout.dialog_slider). The value is stored only when the dialog is confirmed.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	int minValue;
	int maxValue;
	int value;
	SeekBar seekBar;
	TextView currentValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// minValue defaults to 0 and maxValue to 100 when the XML sets neither attribute.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_bravaria_deskpetstankbotplus_SeekBarPreference);
		minValue = a.getInt(R.styleable.com_bravaria_deskpetstankbotplus_SeekBarPreference_minValue, 0);
		maxValue = a.getInt(R.styleable.com_bravaria_deskpetstankbotplus_SeekBarPreference_maxValue, 100);
		a.recycle();
		setDialogLayoutResource(R.layout.dialog_slider);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A preference with no android:defaultValue never reaches this method, so value then
		// starts at 0 from the field default.
		return a.getInt(index, minValue);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		value = restorePersistedValue ? getPersistedInt(minValue) : (Integer) defaultValue;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		((TextView) view.findViewById(R.id.min_value)).setText(String.valueOf(minValue));
		((TextView) view.findViewById(R.id.max_value)).setText(String.valueOf(maxValue));
		currentValue = view.findViewById(R.id.current_value);
		currentValue.setText(String.valueOf(value));
		seekBar = view.findViewById(R.id.seek_bar);
		// A SeekBar counts from 0, so the range is shifted: with minValue 10 and maxValue 60 the
		// bar spans 0..50, and value 35 sits at progress 25.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(value - minValue);
		seekBar.setOnSeekBarChangeListener(this);
	}

	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
		// Shifts progress back to the setting's scale, so progress 25 with minValue 10 shows 35.
		currentValue.setText(String.valueOf(progress + minValue));
	}

	public void onStartTrackingTouch(SeekBar seek) {}

	public void onStopTrackingTouch(SeekBar seek) {}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Read even on cancel, but only a confirmed dialog whose change listener accepts the pick
		// stores it.
		int chosen = seekBar.getProgress() + minValue;
		if (positiveResult && callChangeListener(chosen)) {
			value = chosen;
			persistInt(value);
		}
	}
}
