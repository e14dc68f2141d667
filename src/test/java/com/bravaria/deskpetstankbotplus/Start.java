/*
 * Runs the app from the command line: it builds a Device from -Dprefs, replays -Dinput one step
 * per simulated second, and prints a status line after the start and after each step.
 */
package com.bravaria.deskpetstankbotplus;

import android.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app in Robolectric as a phone's launcher would, with the
 * preferences of -Dprefs (key=value,key=value; none for a first start), then feeds it the inputs
 * of -Dinput one second apart: x,y accelerometer readings in m/s², "tap" on the status image,
 * "leave" to leave the app. After each it prints the status image, any dialog, and the clip that
 * Engine's player holds and whether it plays. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		String prefs = System.getProperty("prefs", "");
		// No -Dprefs gives an empty array, which is a first start with the welcome dialog.
		Device device = new Device(prefs.isEmpty() ? new String[0] : prefs.split(","));
		show(0, "start", device);
		// An empty property splits into a single empty string, which the loop condition treats as
		// no input.
		String[] inputs = System.getProperty("input", "").trim().split("\\s+");
		for (int second = 1; second <= inputs.length && !inputs[second - 1].isEmpty(); second++) {
			device.waitMs(1000);
			String input = inputs[second - 1];
			if (input.equals("tap")) device.tap();
			else if (input.equals("leave")) device.controller.pause().stop().destroy();
			else device.tilt(Float.parseFloat(input.split(",")[0]), Float.parseFloat(input.split(",")[1]));
			show(second, input, device);
		}
	}

	void show(int second, String input, Device device) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog still showing is printed, so a dismissed welcome leaves the line blank.
		System.out.printf("%3ds %-10s image %-10s clip %-20s %s%s%n", second, input, device.image(), device.clip(),
				device.playing() ? "playing" : "silent",
				dialog != null && dialog.isShowing() ? "  dialog: " + shadowOf(dialog).getTitle() : "");
	}
}
