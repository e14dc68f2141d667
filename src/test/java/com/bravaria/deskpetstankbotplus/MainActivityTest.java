/*
 * Drives MainActivity through Device as a user would, checking the status image, the clip and
 * playback for tilts and taps, the welcome dialog, the menu, and the effect of each preference on
 * lifecycle changes.
 */
package com.bravaria.deskpetstankbotplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.Window;
import android.view.WindowManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void firstStartShowsWelcomeThatOpensSettings() throws Exception {
		Device device = new Device();
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome to DeskPets Tankbot Plus!", shadowOf(welcome).getTitle());
		assertFalse(shadowOf(welcome).isCancelable());
		welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted work so the click's effect on the activity takes hold.
		device.waitMs(0);
		assertEquals(Settings.class.getName(), shadowOf(device.activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void tiltPlaysItsCommandAndRepeatsItEveryInterval() throws Exception {
		Device device = new Device("model=31", "type=1", "resendInterv=3000");
		assertEquals("loading", device.image());
		// A negative x of -5 is the forward zone: "up" and both tracks forward.
		device.tilt(-5, 0);
		assertEquals("up", device.image());
		assertEquals("lfrforangetank", device.clip());
		assertTrue(device.playing());
		AssetFileDescriptor loaded = device.activity.engine.afd;
		// 600 ms, past the 500 ms clip, so it has stopped playing.
		device.waitMs(Device.CLIP_MS + 100);
		device.tilt(-6, 1);
		assertSame("a tilt held in one zone does not restart", loaded, device.activity.engine.afd);
		assertFalse(device.playing());
		// This brings the total time since the first play to 3000 ms, the resend interval set
		// above.
		device.waitMs(3000 - Device.CLIP_MS - 100);
		assertTrue("played again after the interval", device.playing());
		device.tilt(0, 5);
		assertEquals("right", device.image());
		assertEquals("lfrborangetank", device.clip());
		assertNotSame(loaded, device.activity.engine.afd);
	}

	@Test
	public void eachZonePicksItsCommand() throws Exception {
		// From these readings x is checked against 1.5 and y against 3.5, which are the limits
		// that vertSens 15 and horizSens 35 give.
		Device device = new Device("model=34", "type=2", "horizSens=35", "vertSens=15");
		float[][] readings = {{-2, -4}, {-2, 0}, {-2, 4}, {0, -4}, {0, 3}, {0, 4}, {2, -4}, {2, 0}, {2, 4}};
		String[] images = {"leftup", "up", "rightup", "left", "pause", "right", "leftdown", "down", "rightdown"};
		String[] clips = {"lsrf", "lfrf", "lfrs", "lbrf", "lsrs", "lfrb", "lsrb", "lbrb", "lbrs"};
		for (int i = 0; i < readings.length; i++) {
			device.tilt(readings[i][0], readings[i][1]);
			assertEquals(images[i], device.image());
			assertEquals(clips[i] + "greytankflip", device.clip());
		}
		// -1.5 equals the limit rather than passing it, so the zone stays the last one
		// (rightdown).
		device.tilt(-1.5f, 0);
		assertEquals("a reading on a limit keeps the last command", "rightdown", device.image());
	}

	@Test
	public void tapStopsAndResumesWithPressToStop() throws Exception {
		Device device = new Device("model=32", "type=1", "pressToStop=true");
		device.tilt(-5, 0);
		// The first tap stops the tank, so the next tilt shows "stop" and plays the all-stop clip
		// instead of forward.
		device.tap();
		device.tilt(-5, 0);
		assertEquals("stop", device.image());
		assertEquals("lsrsgreentank", device.clip());
		device.tap();
		// After the second tap, the zone of the next reading is used again.
		device.tilt(0, 0);
		assertEquals("resumed in the zone it stopped in", "pause", device.image());
	}

	@Test
	public void tapDoesNothingWithoutPressToStop() throws Exception {
		Device device = new Device("model=32", "type=1");
		device.tilt(-5, 0);
		device.tap();
		device.tilt(-5, 0);
		assertEquals("up", device.image());
	}

	@Test
	public void menuOpensSettingsShowsInfoAndExits() throws Exception {
		Device device = new Device("model=33", "type=1");
		shadowOf(device.activity).clickMenuItem(R.id.settings);
		assertEquals(Settings.class.getName(), shadowOf(device.activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(device.activity).clickMenuItem(R.id.info);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("DeskPets Plus v1.0"));
		assertFalse(device.activity.isFinishing());
		shadowOf(device.activity).clickMenuItem(R.id.exit);
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void fullScreenHasNoTitle() throws Exception {
		Window window = new Device("model=31", "type=1", "fullScreen=true").activity.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void keepScreenOnHoldsWakeLockWhileInFront() throws Exception {
		Device device = new Device("model=31", "type=1", "keepScreenOn=true");
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Stop releases the wake lock, and restart with resume takes it again.
		device.controller.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		device.controller.restart().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void autoVolumeHalvesMusicAndRestoresIt() throws Exception {
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		Device device = new Device("model=31", "type=1", "autoVolume=true");
		// Half of the stream's maximum, with integer division.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		device.controller.pause().stop();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		device = new Device("model=31", "type=1", "autoVolume=true");
		// Pause is followed directly by destroy, skipping stop, to show the volume is still
		// restored.
		device.controller.pause().destroy();
		assertEquals("restored on destroy when stop never ran", 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void leavingEndsRepeatAndSensorListener() throws Exception {
		Device device = new Device("model=31", "type=1");
		device.tilt(-5, 0);
		device.controller.pause().stop();
		assertFalse(shadowOf(device.app.getSystemService(SensorManager.class)).hasListener(device.activity));
		// 4100 ms is past a 4000 ms repeat, so any repeat still scheduled would have started.
		device.waitMs(4000 + 100);
		assertFalse("no repeat after the interval", device.playing());
	}
}
