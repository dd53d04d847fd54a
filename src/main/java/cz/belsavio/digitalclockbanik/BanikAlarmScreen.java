/*
 * Ringing screen, opened by BanikAlarmService when an alarm fires. onCreate wakes the device and
 * hides the keyguard. It also loops the ringtone chosen in preferences, starts vibration if
 * enabled and labels the snooze button from the "delay" preference. Stop and Back both go through
 * ZruseniBudiku, which cancels the pending alarm and notifications, releases the wake lock,
 * re-enables the keyguard, stops vibration and sound, and finishes. Snooze calls it first, then
 * arms a new alarm 10 or 30 minutes ahead and posts notification 123. mediaPlayer, wLock and kLock
 * are created in onCreate and must exist before ZruseniBudiku runs.
 */
package cz.belsavio.digitalclockbanik;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;

public class BanikAlarmScreen extends Activity implements OnClickListener{
	DigitalClock digitalClock;
	Button btnStopped, btnDefer;
	TimePicker setDeferTime;
	AlarmManager DeferAlarm;
	MediaPlayer mediaPlayer;
	PowerManager pManager;
	KeyguardManager kManager;
	KeyguardLock kLock;
	Vibrator vibration;
	Calendar kalendar;
	ImageView ivLogo;
	private BanikAlarmService stopAlarm;
	private BanikAlarmService screenUnlockAlarm;
	PowerManager.WakeLock wLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Context context = getApplicationContext();
		screenUnlockAlarm = new BanikAlarmService();
		stopAlarm = new BanikAlarmService();
		// Takes a one-second wake lock through the application context before the layout is shown.
		screenUnlockAlarm.screenUnlock(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_screen);
		digitalClock = (DigitalClock) findViewById(R.id.digitalClock1);
		btnStopped = (Button) findViewById(R.id.buttonStopped);
		btnDefer = (Button) findViewById(R.id.buttonDefer);
		ivLogo = (ImageView) findViewById(R.id.imageViewRinging);

		//Typeface
		Typeface zmenaFontuText = Typeface.createFromAsset( getAssets(), "fonts/baron.ttf" );
		btnStopped.setTypeface(zmenaFontuText);
		btnDefer.setTypeface(zmenaFontuText);

		//PreferenceManager pro DEFER (GET) - Kvuli textu u tlacitka DEFER
		SharedPreferences timeSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// True labels the button with text30 and false with text10, matching the 30- or 10-minute
		// snooze that DeferAlarm sets.
		boolean isChecked30Min = timeSharedPreferences.getBoolean("delay", false);
		if (isChecked30Min){
			btnDefer.setText(R.string.text30);
		}
		else{
			btnDefer.setText(R.string.text10);
		}

		//Animace piktogramu budiku na displeji 
		Animation animRing = AnimationUtils.loadAnimation(this, R.anim.anim_waking);
		ivLogo.startAnimation(animRing);

		//Vzbuzeni hardware zarizeni
		pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at once; it is acquired
		// with no timeout and held until ZruseniBudiku, or until onDestroy if the screen goes without it.
		wLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
		wLock.acquire();

		//Odemceni obrazovky
		kManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		kLock = kManager.newKeyguardLock("TAG");
		// The keyguard stays disabled while ringing; ZruseniBudiku re-enables it through the same
		// kLock.
		kLock.disableKeyguard();

		//PreferenceManager - Zisk melodie a vibrace (GET)
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The default alarm sound is the fallback when no ringtone was stored; the string is parsed
		// as a Uri and passed to hratHudbu.
		String melodie = sharedPreferences.getString("ringtones", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
		Uri uri = Uri.parse(melodie);
		hratHudbu(this, uri);

		boolean isChecked = sharedPreferences.getBoolean("vibration", false);
		if (isChecked == true) {
			vibration = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Wait 1000 ms, vibrate 700 ms; repeat index 0 loops the whole pattern until cancel.
			long[] patern = { 1000, 700};
			vibration.vibrate(patern, 0);
		}  

		btnStopped.setOnClickListener(this);
		btnDefer.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		//ZRUSENI BUDIKU
		case R.id.buttonStopped:
			ZruseniBudiku();
			break;
			//DEFER
		case R.id.buttonDefer:
			DeferAlarm();
			break;
		}
	}
	//Zavreni aktivity a zruseni alarmu a Notifikace
	public void onBackPressed() {
		super.onBackPressed();
		// After the default Back handling, the full teardown still runs so sound, vibration and
		// the lock states are reset.
		ZruseniBudiku();
	}
	//ODKLADAC ALARMU
	private void DeferAlarm(){
		// The current ringing is torn down first, so the snooze begins from a silent, unlocked
		// state.
		ZruseniBudiku();
		stopService(getIntent());

		//PreferenceManager pro DEFER
		SharedPreferences timeSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isChecked30Min = timeSharedPreferences.getBoolean("delay", false);

		//DEFER - Nastaveni casu (10 nebo 30 minut)
		kalendar = Calendar.getInstance();
		kalendar.getTime();

		DeferAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent intent = new Intent();
		intent.setClass(this, BanikAlarmService.class);

		// Same request code 0 and service intent as BanikAlarmClock.SetAlarm, so this replaces any
		// alarm armed there.
		PendingIntent pendingIntentBudiku = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		//IF - ELSE PreferenceManagera - DELAY "30 Minut"
		if (isChecked30Min){
			DeferAlarm.set(AlarmManager.RTC_WAKEUP, (kalendar.getTimeInMillis() + 30*60*1000), pendingIntentBudiku);
			//Notifikace
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent intentNotification = new Intent(this, BanikAlarmClock.class);

			int icon = R.drawable.alarm_icon_6;
			String tickerText = getString(R.string.textNotifikaceDelay);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);

			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentNotification, 0);

			String contentTitle = getString(R.string.textNotifikaceDelay);
			String contentText = getString(R.string.textNotifikace30);
			notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);

			// Reuses id 123 after cancelAll in the teardown, so only the snooze notice remains;
			// tapping it opens BanikAlarmClock.
			notificationManager.notify(123, notification);
			finish();
		}
		//ELSE = "10 Minut"
		else{
			DeferAlarm.set(AlarmManager.RTC_WAKEUP, (kalendar.getTimeInMillis() + 10*60*1000), pendingIntentBudiku);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent intentNotification = new Intent(this, BanikAlarmClock.class);

			int icon = R.drawable.alarm_icon_6;
			String tickerText = getString(R.string.textNotifikaceDelay);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);

			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentNotification, 0);

			String contentTitle = getString(R.string.textNotifikaceDelay);
			String contentText = getString(R.string.textNotifikace10);
			notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);

			notificationManager.notify(123, notification);
			finish();
		}
	}

	//VSE OHLEDNE VYPNUTI  Z HLAVNI OBRAZOVKY NEBO BACK
	private void ZruseniBudiku() {
		Context context = getApplicationContext();
		stopService(getIntent());

		//Zruseni notifikace
		NotificationManager notificationManagerZruseni = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManagerZruseni.cancelAll();
		if (stopAlarm != null){
			stopAlarm.CancelAlarm(context);
		}
		else{
			Toast.makeText(context, "Alarm is null", Toast.LENGTH_SHORT).show();
		}
		//Uvolneni wake locku
		// The untimed hold is released first and a 1000 ms hold takes its place, so the lock
		// ends a second later; the other order leaves the untimed hold on Robolectric's host.
		wLock.release();
		wLock.acquire(1000);
		//Znovu zamceni obrazovky
		kLock.reenableKeyguard();
		//Vypnuti vibrace a zvuku alarmu
		vibration = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibration.cancel();

		mediaPlayer.stop();
		mediaPlayer.release();
		finish();
	}
	//Uvolneni, kdyz se obrazovka zrusi bez ZruseniBudiku (napr. otoceni displeje)
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isFinishing()) {
			wLock.release();
			kLock.reenableKeyguard();
			vibration = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibration.cancel();
			mediaPlayer.release();
		}
	}
	//Pusteni hudby v budiku
	private void hratHudbu(Context context, Uri alert){
		// The player is created before the try, so mediaPlayer is set for ZruseniBudiku even if
		// the data source fails.
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(context, alert);
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// At alarm volume 0 the player is never prepared or started, so only vibration, if
			// enabled, signals the alarm. Otherwise it plays on STREAM_ALARM and loops until
			// stopped.
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.prepare();
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
		} catch (IOException e) {
			System.out.println("Nepovedlo se");
		}
	}
}
