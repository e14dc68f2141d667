/*
 * Test helper that writes a set of preferences, fakes the accelerometer and media decoding, and
 * starts whatever activity the launcher intent names. Tests then drive it with tilt, tap and
 * waitMs, all of which advance the main looper, and check the result through image, clip and
 * playing.
 */
package com.bravaria.deskpetstankbotplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.lang.reflect.Field;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Plays the phone's part around the app in Robolectric: it keeps the preferences of an earlier
 * visit to Settings, has an accelerometer and a decoder that gives every clip CLIP_MS, starts the
 * app as the launcher does, and reads back the status image and the clip in Engine's player.
 */
class Device {
	static final int CLIP_MS = 500;
	final Application app = RuntimeEnvironment.getApplication();
	final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	final ActivityController<? extends Activity> controller;
	final MainActivity activity;

	/** prefs as key=value: true or false is a check box, model and type are lists, the rest ints. */
	Device(String... prefs) throws ClassNotFoundException {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		for (String pref : prefs) {
			// Each entry must contain "=", or indexing [1] throws.
			String key = pref.split("=")[0], value = pref.split("=")[1];
			if (value.equals("true") || value.equals("false")) editor.putBoolean(key, Boolean.parseBoolean(value));
			else if (key.equals("model") || key.equals("type")) editor.putString(key, value);
			else editor.putInt(key, Integer.parseInt(value));
		}
		// commit writes synchronously, so the activity started below already sees these values.
		editor.commit();
		// Gives every media source the same duration, so a clip ends exactly CLIP_MS after it
		// starts playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs create, start and resume, so sensor listeners and dialogs exist once the
		// constructor returns.
		controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		activity = (MainActivity) controller.get();
	}

	void tilt(float x, float y) {
		shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, 9.8f}).build());
		// Runs whatever the sensor listener posted, so the image and clip are updated when tilt
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap() {
		activity.status.performClick();
	}

	void waitMs(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	String image() {
		return app.getResources().getResourceEntryName(shadowOf(activity.status.getDrawable()).getCreatedFromResId());
	}

	/** The raw clip that Engine's player holds, or "none". */
	String clip() throws Exception {
		Engine engine = activity.engine;
		// A player that was never given a source, or was reset, counts as having no clip.
		if (engine.afd == null || shadowOf(engine.mp).getState() == ShadowMediaPlayer.State.IDLE) return "none";
		for (Field raw : R.raw.class.getFields()) {
			try (AssetFileDescriptor clip = app.getResources().openRawResourceFd(raw.getInt(null))) {
				// Raw resources share one package file and differ by offset, so a matching start
				// offset identifies the clip.
				if (clip.getStartOffset() == engine.afd.getStartOffset()) return raw.getName();
			}
		}
		return "unknown";
	}

	boolean playing() {
		return activity.engine.mp.isPlaying();
	}
}
