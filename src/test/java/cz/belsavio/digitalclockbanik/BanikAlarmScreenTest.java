/*
 * Covers ringing, from the fired alarm to its end. The alarm's intent starts the service, which
 * opens the ringing screen in a new task and stops itself. The screen plays the stored ringtone
 * looping on the alarm stream, or the default when none is stored, and stays silent at volume 0.
 * It vibrates and holds its locks while ringing, and lets them go when recreated, stopped or
 * dismissed. Snooze schedules the alarm again after 10 or 30 minutes. The ring helper writes the
 * preferences before each screen is created.
 */
package cz.belsavio.digitalclockbanik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.Button;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BanikAlarmScreenTest {
	private static final String RINGTONE = "content://settings/system/alarm_alert";
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

	@Before
	public void ringtoneAndVolume() {
		// Runs before every test, so each screen can use the ringtone at a nonzero volume unless a
		// test lowers it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(RINGTONE)), new ShadowMediaPlayer.MediaInfo());
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
	}

	@Test
	public void firedAlarmStartsServiceThatOpensRingingScreenAndStops() throws Exception {
		ScheduledAlarm alarm = BanikAlarmClockTest.enable(Calendar.getInstance());
		// Sends the PendingIntent as the system would when the alarm fires.
		alarm.operation.send();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BanikAlarmService.class.getName(), started.getComponent().getClassName());

		Robolectric.buildService(BanikAlarmService.class, started).create().startCommand(0, 1);
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(BanikAlarmScreen.class.getName(), screen.getComponent().getClassName());
		// A service is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Sluzba zastavi sama sebe; stopService obrazovky budiku se preskoci
		Intent stopped;
		while ((stopped = shadowOf(app).getNextStoppedService()) != null && !stopped.filterEquals(started)) {
		}
		assertNotNull(stopped);
	}

	@Test
	public void ringsChosenRingtoneVibratesAndLabelsSnooze() {
		BanikAlarmScreen screen = ring(RINGTONE, true, true);
		assertEquals(State.STARTED, shadowOf(screen.mediaPlayer).getState());
		assertTrue(screen.mediaPlayer.isLooping());
		assertEquals(AudioManager.STREAM_ALARM, shadowOf(screen.mediaPlayer).getTheAudioStreamType());
		assertTrue(shadowOf(vibrator).isVibrating());
		// Repeat index 0 makes the vibration loop the whole pattern from its first element.
		assertArrayEquals(new long[] { 1000, 700 }, shadowOf(vibrator).getPattern());
		assertEquals(0, shadowOf(vibrator).getRepeat());
		assertTrue(screen.wLock.isHeld());
		assertFalse(shadowOf(screen.kLock).isEnabled());
		assertNotNull(screen.ivLogo.getAnimation());
		assertEquals(app.getString(R.string.text30), ((Button) screen.findViewById(R.id.buttonDefer)).getText().toString());
	}

	@Test
	public void ringsSilentlyAtVolumeZeroAndDefaultAlarmWithoutRingtone() {
		// At volume 0 the player is given its source but is never started. With vibration and
		// delay off, there is no vibration and the snooze label is the 10-minute text.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
		BanikAlarmScreen screen = ring(RINGTONE, false, false);
		assertEquals(State.INITIALIZED, shadowOf(screen.mediaPlayer).getState());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(app.getString(R.string.text10), ((Button) screen.findViewById(R.id.buttonDefer)).getText().toString());

		// Bez ulozene melodie zvoni vychozi zvuk budiku
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// A null ringtone removes the key, so the screen falls back to the default alarm sound.
		screen = ring(null, false, false);
		assertEquals(State.STARTED, shadowOf(screen.mediaPlayer).getState());
	}

	@Test
	public void recreatedScreenReleasesWhatTheOldOneHeld() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ringtones", RINGTONE).commit();
		ActivityController<BanikAlarmScreen> controller = Robolectric.buildActivity(BanikAlarmScreen.class).setup();
		BanikAlarmScreen old = controller.get();
		// Recreation destroys the old instance, which must release its wake lock and player, while
		// the new instance rings again.
		controller.recreate();
		assertFalse(old.wLock.isHeld());
		assertEquals(State.END, shadowOf(old.mediaPlayer).getState());
		assertTrue(controller.get().wLock.isHeld());
		assertEquals(State.STARTED, shadowOf(controller.get().mediaPlayer).getState());
	}

	@Test
	public void stopAndBackEndRinging() {
		// Pass 0 clicks the stop button and pass 1 presses Back; both must leave the same state.
		for (int back = 0; back < 2; back++) {
			// Arms an alarm and its notification first, so the checks can see that stopping
			// removes them.
			BanikAlarmClockTest.enable(Calendar.getInstance());
			BanikAlarmScreen screen = ring(RINGTONE, true, false);
			if (back == 1) {
				screen.onBackPressed();
			} else {
				screen.findViewById(R.id.buttonStopped).performClick();
			}
			// Advances the main looper by 2 s, so work posted with a delay runs before the checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

			assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
			assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
			assertFalse(screen.wLock.isHeld());
			assertTrue(shadowOf(screen.kLock).isEnabled());
			assertFalse(shadowOf(vibrator).isVibrating());
			assertEquals(State.END, shadowOf(screen.mediaPlayer).getState());
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void snoozeArmsAgainAfterDelayAndNotifies() {
		// With delay on, snooze must wait 30 minutes; with it off, 10.
		for (boolean delay : new boolean[] { true, false }) {
			BanikAlarmScreen screen = ring(RINGTONE, false, delay);
			long before = System.currentTimeMillis();
			screen.findViewById(R.id.buttonDefer).performClick();
			long after = System.currentTimeMillis();
			// For example, 30 * 60 * 1000 = 1,800,000 ms. The trigger must fall between before and
			// after plus that span, because it is computed at the click.
			long minutes = (delay ? 30 : 10) * 60 * 1000;

			// getNext removes the alarm from the shadow's list, so the second pass reads its own
			// alarm.
			ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertTrue(alarm.triggerAtTime >= before + minutes && alarm.triggerAtTime <= after + minutes);
			assertEquals(BanikAlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			Notification notification = shadowOf(notifications).getNotification(123);
			assertEquals(app.getString(R.string.textNotifikaceDelay), shadowOf(notification).getContentTitle());
			assertEquals(app.getString(delay ? R.string.textNotifikace30 : R.string.textNotifikace10), shadowOf(notification).getContentText());
			assertFalse(shadowOf(vibrator).isVibrating());
			assertTrue(screen.isFinishing());
		}
	}

	/**
	 * commit writes the three preferences synchronously, so the screen created next reads them.
	 */
	private BanikAlarmScreen ring(String ringtone, boolean vibration, boolean delay) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ringtones", ringtone)
				.putBoolean("vibration", vibration).putBoolean("delay", delay).commit();
		return Robolectric.setupActivity(BanikAlarmScreen.class);
	}
}
