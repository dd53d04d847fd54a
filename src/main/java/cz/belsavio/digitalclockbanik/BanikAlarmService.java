/*
 * Service that AlarmManager starts when an alarm fires; each start opens BanikAlarmScreen in a new
 * task and stops the service again. CancelAlarm rebuilds the same service PendingIntent with
 * request code 0 that both screens register, so AlarmManager.cancel drops the pending alarm.
 */
package cz.belsavio.digitalclockbanik;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

public class BanikAlarmService extends Service{
	PowerManager pManager2;
	PowerManager.WakeLock wLock2;
	
	public IBinder onBind(Intent intent) {
		return null;
	}
	//Spusteni sluzby = zobrazeni okna Alarmu
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Intent alarmScreen = new Intent (this, BanikAlarmScreen.class);
		alarmScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//"vyhozeni" z Tasku, aby bezela mimo naso aplikace
		startActivity(alarmScreen);
		stopService(intent);
	}
	//Zruseni alarmu
	public void CancelAlarm(Context context) {
		Intent intent = new Intent(context, BanikAlarmService.class);
		PendingIntent zruseni = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		alarmManager.cancel(zruseni);
	}
	//Vzbuzeni hardware zarizeni
	public void screenUnlock(Context context) {
		pManager2 = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wLock2 = pManager2.newWakeLock(PowerManager.FULL_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
		// The timed acquire releases itself after 1000 ms, so nothing needs to release wLock2.
		wLock2.acquire(1000);
	}
}
