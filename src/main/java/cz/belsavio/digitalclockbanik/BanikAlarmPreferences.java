/*
 * Shows the alarm settings screen from alarm_preferences; it stores into the default shared
 * preferences that BanikAlarmScreen reads.
 */
package cz.belsavio.digitalclockbanik;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class BanikAlarmPreferences extends PreferenceActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.alarm_preferences);
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
