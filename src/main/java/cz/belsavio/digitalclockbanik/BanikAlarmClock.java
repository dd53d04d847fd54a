/*
 * Lets the user pick an alarm time, arm or disarm a one-shot wake-up alarm, set the alarm-stream
 * volume, and open the preferences or about screen. The enable button builds a Calendar for the
 * picked hour and minute, moves it to tomorrow if that moment has passed, and hands it to
 * SetAlarm. SetAlarm registers a PendingIntent for BanikAlarmService with AlarmManager, posts
 * notification 123 showing the time and closes the activity. The disable button clears the app's
 * notifications and calls BanikAlarmService.CancelAlarm to cancel the matching pending intent. The
 * seek bar and the hardware volume keys both act on STREAM_ALARM.
 */
package cz.belsavio.digitalclockbanik;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class BanikAlarmClock extends Activity implements OnClickListener{
	TextView textSet, textToastHammer;
	TimePicker setAlarm;
	Button btnEnabled, btnDisabled, btnSettings;
	AlarmManager alarmClock;
	/**
	 * Built with new in onCreate and used only to call CancelAlarm with the application context.
	 */
	private BanikAlarmService stopAlarm;
	ImageView picEnabled, picdisabled, picSettings, picVolume;

	AudioManager audioManager;
	SeekBar volumeBar;

	LinearLayout llDisabled, llEnabled, llSettings, llVolume, llAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_clock);

		textSet = (TextView) findViewById(R.id.textViewSetTime);
		setAlarm = (TimePicker) findViewById(R.id.timePicker1);
		btnEnabled = (Button) findViewById(R.id.buttonEnabled);
		btnDisabled = (Button) findViewById(R.id.buttonDisabled);
		btnSettings = (Button) findViewById(R.id.buttonSettings);

		picEnabled = (ImageView) findViewById(R.id.imageViewEnabled);
		picdisabled = (ImageView) findViewById(R.id.imageViewDisabled);
		picSettings = (ImageView) findViewById(R.id.imageViewSettings);
		picVolume = (ImageView) findViewById(R.id.imageViewVolume);
		volumeBar = (SeekBar) findViewById(R.id.seekBar1);

		llEnabled = (LinearLayout) findViewById(R.id.linearLayoutEnabled);
		llDisabled = (LinearLayout) findViewById(R.id.linearLayoutDisabled);
		llSettings = (LinearLayout) findViewById(R.id.linearLayoutSettings);
		llVolume = (LinearLayout) findViewById(R.id.linearLayoutVolume);
		llAll = (LinearLayout) findViewById(R.id.linearLayoutAll);

		// Assigned here and never reassigned in this class.
		stopAlarm = new BanikAlarmService();

		//Zmena fontu celeho layoutu
		Typeface zmenaFontu = Typeface.createFromAsset( getAssets(), "fonts/baron.ttf" );
		textSet.setTypeface(zmenaFontu);
		btnEnabled.setTypeface(zmenaFontu);
		btnDisabled.setTypeface(zmenaFontu);
		btnSettings.setTypeface(zmenaFontu);

		btnEnabled.setOnClickListener(this);
		btnDisabled.setOnClickListener(this);
		btnSettings.setOnClickListener(this);

		//Nastaveni casu dle nastaveni systemu
		boolean is24HourFormat = DateFormat.is24HourFormat(getApplicationContext());
		// Follows the system 12/24-hour setting, then sets the picker's hour to the current hour
		// of day (0–23); the minute stays at the picker's default.
		setAlarm.setIs24HourView(is24HourFormat);	
		setAlarm.getCurrentHour();
		setAlarm.getCurrentMinute();
		setAlarm.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

		//Nastaveni posuvniku pro hlasitost alarmu
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);	
		// The bar's range equals the stream's maximum, so one step is one volume level; it starts
		// at the current alarm volume.
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
		volumeBar.setKeyProgressIncrement(1);
		volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
		setVolumeControlStream(AudioManager.STREAM_ALARM);

		//Posluchac zmen hlasitosti pres posuvnik SeekBar
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {	
			}

			// Called for user drags and also for setProgress from onKeyDown, so either path writes
			// the alarm stream; FLAG_PLAY_SOUND plays a short sound at the new level.
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, AudioManager.FLAG_PLAY_SOUND);
			}
		});
	}

	//Posluchac stisku hardware tlacitek pro zvyseni nebo zmenseni hlasitosti
	//Zde zmenim pouze vystup hlasitosti STREAM_ALARM
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The volume keys are left to the default handling, which setVolumeControlStream points at
		// STREAM_ALARM; the bar is first re-read from STREAM_ALARM, so it keeps showing the alarm volume.
		if((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP))
		{volumeBar.setProgress((audioManager.getStreamVolume(AudioManager.STREAM_ALARM)));}

		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		LayoutInflater inflater = getLayoutInflater();

		switch (v.getId()) {
		//Zapnuti
		case R.id.buttonEnabled:
			Calendar kalendar = Calendar.getInstance();
			// The clone keeps "now" before the time fields are overwritten. Example: at 22:10:20
			// picking 22:10 gives 22:10:00, earlier than now, so the alarm moves to tomorrow.
			// Milliseconds are not reset and keep the current value.
			Calendar kalendarVyjimka = (Calendar) kalendar.clone();
			//Nastaveni casu alarmu
			kalendar.set(Calendar.HOUR_OF_DAY, setAlarm.getCurrentHour());
			kalendar.set(Calendar.MINUTE, setAlarm.getCurrentMinute());
			kalendar.set(Calendar.SECOND, 00);
			//Vyjimka, nastaven dnesni den
			if (kalendarVyjimka.compareTo(kalendar) <= 0) {
				BanikAlarmClock.this.SetAlarm(kalendar);
			}
			//Vyjimka, nastaven budik na zitrek
			else {
				kalendar.add(Calendar.DATE, 1);
				BanikAlarmClock.this.SetAlarm(kalendar);
			}

			// Shows a short custom-view toast built from the toast_enabled layout.
			View layoutClock  = inflater.inflate(R.layout.toast_enabled,
					(ViewGroup) findViewById(R.id.toast_vyber));

			Toast toastClock = new Toast(this);
			toastClock.setDuration(Toast.LENGTH_SHORT);
			toastClock.setView(layoutClock);
			toastClock.show();

			break;
			//Vypnuti
		case R.id.buttonDisabled:
			Context context = getApplicationContext();
			if (stopAlarm != null){
				//Zruseni notifikace
				NotificationManager notificationManagerZruseni = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// cancelAll removes every notification this app posted, including the alarm notice
				// with id 123.
				notificationManagerZruseni.cancelAll();
				stopAlarm.CancelAlarm(context);

				View layoutHammer = inflater.inflate(R.layout.toast_disabled,
						(ViewGroup) findViewById(R.id.toast_vyber));

				Toast toastHammer = new Toast(this);
				toastHammer.setDuration(Toast.LENGTH_SHORT);
				toastHammer.setView(layoutHammer);
				toastHammer.show();
			}
			else{
				Toast.makeText(context, "Alarm is null", Toast.LENGTH_SHORT).show();
			}
			stopService(getIntent());

			break;
			//Nastaveni
		case R.id.buttonSettings:
			startActivity(new Intent(this, BanikAlarmPreferences.class));

			break;
		}
	}
	//Nastaveni alarmu v AlarmManageru
	private void SetAlarm(Calendar kalendar){
		stopService(getIntent());

		Date cas = kalendar.getTime();

		alarmClock = (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent intent = new Intent();
		intent.setClass(this, BanikAlarmService.class);

		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, and
		// AlarmManager.set with an equal PendingIntent replaces the earlier alarm, so only one
		// alarm is ever pending.
		PendingIntent pendingIntentBudiku = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the time comes.
		alarmClock.set(AlarmManager.RTC_WAKEUP, kalendar.getTimeInMillis(), pendingIntentBudiku);
		
		//Nastaveni Notifikace
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intentNotification = new Intent(this, BanikAlarmClock.class);
		
		int icon = R.drawable.alarm_icon_6;
		// Both the ticker and the content text show the alarm time as Date.toString gives it.
		String tickerText = cas + "";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentNotification, 0);

		String contentTitle = getString(R.string.contentTitle);
		String contentText = cas + "";
		notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
		
		// Id 123 is also used by the snooze notification in BanikAlarmScreen, so a new post
		// replaces the old one.
		notificationManager.notify(123, notification);
		// The activity closes as soon as the alarm is armed.
		finish();
	}	
	@Override
	//Naplneni menu tlacitka (viz XML)
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Fills the options menu from banik_menu.
		inflater.inflate(R.menu.banik_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	//Posluchac klikaci stisku tlacitek v MENU
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the about item is handled; every item still falls through to super.
		switch (item.getItemId()) {
		case R.id.about_program:
			Intent intent_about = new Intent(this, BanikAbout.class);
			startActivity(intent_about);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
