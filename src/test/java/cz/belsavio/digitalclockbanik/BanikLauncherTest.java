/*
 * Checks that the package has exactly two launcher entries, BanikLauncher and BanikAlarmClock. It
 * then starts BanikLauncher from a launcher intent. Both of its texts must be non-empty and use
 * the font from fonts/baron.ttf, and Back must finish it.
 */
package cz.belsavio.digitalclockbanik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BanikLauncherTest {
	@Test
	public void launcherShowsBothTextsInBaronFontAndBackCloses() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The intent is limited to this package, so only this app's launcher activities are
		// counted.
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// Aplikace ma dva vstupy v seznamu aplikaci
		assertEquals(2, entries.size());
		assertTrue(entries.stream().anyMatch(e -> e.activityInfo.name.equals(BanikLauncher.class.getName())));
		assertTrue(entries.stream().anyMatch(e -> e.activityInfo.name.equals(BanikAlarmClock.class.getName())));

		ActivityController<BanikLauncher> controller = Robolectric.buildActivity(BanikLauncher.class, launcher).setup();
		BanikLauncher activity = controller.get();
		Typeface baron = Typeface.createFromAsset(activity.getAssets(), "fonts/baron.ttf");
		for (int id : new int[] { R.id.tvMain, R.id.tvInstalace }) {
			TextView text = (TextView) activity.findViewById(id);
			// An empty text would still have the right typeface, so its length is checked as well.
			assertTrue(text.getText().length() > 0);
			assertEquals(baron, text.getTypeface());
		}
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
