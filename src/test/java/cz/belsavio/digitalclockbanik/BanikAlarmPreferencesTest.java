/*
 * Walks the settings screen as a user would, then checks that the ringing screen uses what was
 * stored. It opens settings from the clock's button and clicks the first three rows. The ringtone
 * row launches the system picker, whose result supplies a URI; the next two rows switch on
 * vibration and the 30-minute snooze. The ringing screen must then play that URI, vibrate, and
 * label its snooze button with the 30-minute text.
 */
package cz.belsavio.digitalclockbanik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BanikAlarmPreferencesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsStoreWhatTheRingingScreenReads() {
		BanikAlarmClock clock = Robolectric.setupActivity(BanikAlarmClock.class);
		clock.findViewById(R.id.buttonSettings).performClick();
		Intent settings = shadowOf(clock).getNextStartedActivity();
		assertEquals(BanikAlarmPreferences.class.getName(), settings.getComponent().getClassName());
		// The settings activity is built from the intent the clock started, as with the about
		// screen.
		BanikAlarmPreferences preferences = Robolectric.buildActivity(BanikAlarmPreferences.class, settings).setup().get();

		// Klik na melodii, vibraci a odklad 30 minut, jak je uzivatel vidi v seznamu
		Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
		// The parent and view are passed as null; position 0 is the ringtone row, which must start
		// the picker for a result.
		preferences.getPreferenceScreen().onItemClick(null, null, 0, 0);
		IntentForResult picker = shadowOf(preferences).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		// Returns RESULT_OK with the picked URI, as the system picker would, so the screen stores
		// it.
		shadowOf(preferences).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone));
		preferences.getPreferenceScreen().onItemClick(null, null, 1, 0);
		preferences.getPreferenceScreen().onItemClick(null, null, 2, 0);
		preferences.onBackPressed();
		assertTrue(preferences.isFinishing());

		// Without media info registered for this URI, the shadow player cannot use it as a data
		// source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo());
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		BanikAlarmScreen screen = Robolectric.setupActivity(BanikAlarmScreen.class);
		assertEquals(State.STARTED, shadowOf(screen.mediaPlayer).getState());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(app.getString(R.string.text30), ((Button) screen.findViewById(R.id.buttonDefer)).getText().toString());
	}
}
