/*
 * Exercises the alarm-setting screen. The picker must follow the system 12/24 hour setting and
 * start at the current hour. The seek bar must mirror the alarm stream volume. Enabling schedules
 * one RTC_WAKEUP alarm for the picked time, today or tomorrow, that starts BanikAlarmService; it
 * also posts notification 123 and a toast and closes the screen. Disabling undoes both. The enable
 * helper is also used by BanikAlarmScreenTest.
 */
package cz.belsavio.digitalclockbanik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BanikAlarmClockTest {
	/**
	 * The assertions read these application services to see what the activities scheduled, posted
	 * or changed.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	@Test
	public void opensAtCurrentHourInSystemFormWithAlarmVolume() {
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 4, 0);
		BanikAlarmClock activity = Robolectric.setupActivity(BanikAlarmClock.class);

		TimePicker picker = (TimePicker) activity.findViewById(R.id.timePicker1);
		assertTrue(picker.is24HourView());
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), (int) picker.getCurrentHour());
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar1);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), bar.getMax());
		assertEquals(4, bar.getProgress());
		Typeface baron = Typeface.createFromAsset(activity.getAssets(), "fonts/baron.ttf");
		assertEquals(baron, ((Button) activity.findViewById(R.id.buttonEnabled)).getTypeface());
	}

	@Test
	public void enableArmsTodayOrTomorrowPostsNotificationAndCloses() {
		Calendar ahead = Calendar.getInstance();
		// The picker holds only hour and minute, so times are compared in whole epoch minutes.
		// Picking 12:02 at 12:00 must fire today at 12:02.
		ahead.add(Calendar.MINUTE, 2);
		assertEquals(minuteOf(ahead), enable(ahead).triggerAtTime / 60000);

		Calendar passed = Calendar.getInstance();
		// A time one minute past must roll to the next day. Picking 11:59 at 12:00 fires tomorrow
		// at 11:59, hence the added day before comparing.
		passed.add(Calendar.MINUTE, -1);
		ScheduledAlarm alarm = enable(passed);
		passed.add(Calendar.DATE, 1);
		assertEquals(minuteOf(passed), alarm.triggerAtTime / 60000);

		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// Two enables ran in this test, yet only one alarm is scheduled, so enabling again
		// replaces the earlier alarm.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertTrue(shadowOf(alarm.operation).isService());
		assertEquals(BanikAlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// The enable step must post notification 123, whose text is the trigger time as
		// Date.toString and whose tap reopens the clock screen.
		Notification notification = shadowOf(notifications).getNotification(123);
		assertEquals(R.drawable.alarm_icon_6, notification.icon);
		assertEquals(app.getString(R.string.contentTitle), shadowOf(notification).getContentTitle());
		assertEquals(new Date(alarm.triggerAtTime).toString(), shadowOf(notification).getContentText());
		assertEquals(BanikAlarmClock.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The toast uses a custom view, so its text is read from that TextView.
		assertEquals(app.getString(R.string.tvEnabled), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	@Test
	public void disableCancelsAlarmAndClearsNotification() {
		enable(Calendar.getInstance());
		// A new activity is needed because enable finishes the one it used.
		BanikAlarmClock activity = Robolectric.setupActivity(BanikAlarmClock.class);
		activity.findViewById(R.id.buttonDisabled).performClick();

		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertEquals(app.getString(R.string.tvDisabled), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	@Test
	public void barAndVolumeKeysActOnAlarmStream() {
		BanikAlarmClock activity = Robolectric.setupActivity(BanikAlarmClock.class);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar1);
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));

		// The volume is changed outside the bar; after a volume key the bar must show the stream's
		// value, 6.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, bar.getProgress());
	}

	/** Zapne budik na zvolenou hodinu a minutu a vrati naplanovany alarm. */
	static ScheduledAlarm enable(Calendar picked) {
		// Creates a fresh clock screen, sets the picked hour and minute, clicks enable, checks
		// that the screen finishes, and returns the alarm without removing it from the shadow's
		// list.
		BanikAlarmClock activity = Robolectric.setupActivity(BanikAlarmClock.class);
		TimePicker picker = (TimePicker) activity.findViewById(R.id.timePicker1);
		picker.setCurrentHour(picked.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(picked.get(Calendar.MINUTE));
		activity.findViewById(R.id.buttonEnabled).performClick();
		assertTrue(activity.isFinishing());
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private static long minuteOf(Calendar time) {
		// Integer division turns milliseconds into epoch minutes and drops the seconds.
		return time.getTimeInMillis() / 60000;
	}
}
