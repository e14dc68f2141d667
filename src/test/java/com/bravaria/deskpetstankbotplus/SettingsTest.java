/*
 * Changes each preference through the Settings UI as a user would, then starts MainActivity
 * through Device to check the values it reads.
 */
package com.bravaria.deskpetstankbotplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.widget.SeekBar;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * JUnit makes a new instance per test, so each test starts with its own Settings activity.
	 */
	Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

	/** Taps the preference with this key in the Settings list, and returns the dialog it opens. */
	AlertDialog tap(String key) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			// Simulates a tap on the list row, which opens that preference's dialog or toggles a
			// check box.
			if (screen.getPreference(i).getKey().equals(key)) screen.onItemClick(settings.getListView(), null, i, i);
		}
		// The dialog is shown through the looper, so it must run before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void slide(String key, int value, int button) {
		AlertDialog dialog = tap(key);
		SeekBar seekBar = dialog.findViewById(R.id.seek_bar);
		// Sets progress as value minus the minimum shown in the dialog, so current_value should
		// then read value.
		seekBar.setProgress(value - Integer.parseInt(((TextView) dialog.findViewById(R.id.min_value)).getText().toString()));
		assertEquals(String.valueOf(value), ((TextView) dialog.findViewById(R.id.current_value)).getText().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void choicesAreWhatMainActivityReadsNext() throws Exception {
		// Index 1 is the second entry of each list, which MainActivity reads as model 32 and type
		// 2.
		shadowOf(tap("model").getListView()).performItemClick(1);
		shadowOf(tap("type").getListView()).performItemClick(1);
		// Each box starts unset, so one tap turns it on.
		for (String box : new String[] {"fullScreen", "pressToStop", "autoVolume", "keepScreenOn"}) tap(box);
		slide("horizSens", 35, DialogInterface.BUTTON_POSITIVE);
		slide("vertSens", 15, DialogInterface.BUTTON_POSITIVE);
		slide("resendInterv", 2500, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Settings", settings.getTitle().toString());

		// A Device with no preferences writes nothing, so MainActivity reads what the dialogs
		// stored.
		MainActivity main = new Device().activity;
		assertEquals(32, main.model);
		assertEquals(2, main.type);
		assertTrue(main.fullScreen && main.pressToStop && main.autoVolume && main.keepScreenOn);
		// Slider value 35 gives a limit of 3.5 and 15 gives 1.5, one tenth of the setting.
		assertEquals(3.5f, main.horizLimit, 0);
		assertEquals(1.5f, main.vertLimit, 0);
		assertEquals(2500, main.interval);
	}

	@Test
	public void cancelledSliderKeepsValue() throws Exception {
		slide("horizSens", 35, DialogInterface.BUTTON_POSITIVE);
		// The negative button leaves positiveResult false, so 60 is never stored.
		slide("horizSens", 60, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3.5f, new Device().activity.horizLimit, 0);
	}
}
