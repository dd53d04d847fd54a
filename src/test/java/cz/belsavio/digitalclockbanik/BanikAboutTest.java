/*
 * Checks the path from the clock's menu to the about screen and the links it opens. Each of the
 * five store buttons must start an animation at once, but no link may open at the moment of the
 * clicks. Within 5 seconds, and never sooner than 750 ms after the clicks, five distinct Play
 * store links must open. The mail text must open its web host, and Back must finish the screen.
 */
package cz.belsavio.digitalclockbanik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BanikAboutTest {
	@Test
	public void menuOpensAboutWhoseLinksOpenAfterDelayOrAtOnce() throws Exception {
		BanikAlarmClock clock = Robolectric.setupActivity(BanikAlarmClock.class);
		shadowOf(clock).clickMenuItem(R.id.about_program);
		// The menu click only queues the intent, so the test builds the about activity itself from
		// that same intent.
		Intent about = shadowOf(clock).getNextStartedActivity();
		assertEquals(BanikAbout.class.getName(), about.getComponent().getClassName());
		BanikAbout activity = Robolectric.buildActivity(BanikAbout.class, about).setup().get();

		int[] buttons = { R.id.ibTapety, R.id.ibHodiny, R.id.ibZviratka, R.id.ibUniverse, R.id.ibGKS };
		long clicked = System.nanoTime();
		for (int id : buttons) {
			View button = activity.findViewById(id);
			button.performClick();
			assertNotNull(button.getAnimation());
		}
		// peek leaves the queue as it is, so the links started later are still read by the loop
		// below.
		assertNull(shadowOf(activity).peekNextStartedActivity());

		// Odkazy do obchodu se otevrou az po 750 ms, kazdy jiny
		Set<String> links = new HashSet<String>();
		while (links.size() < buttons.length && System.nanoTime() - clicked < 5000000000L) {
			Intent link = shadowOf(activity).getNextStartedActivity();
			if (link == null) {
				Thread.sleep(20);
				continue;
			}
			// 750,000,000 ns is 750 ms, so a link that opens before that delay fails here.
			assertTrue(System.nanoTime() - clicked >= 750000000L);
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals("play.google.com", link.getData().getHost());
			// A set is used, so a duplicate link counts once and five buttons need five different
			// URIs.
			links.add(link.getDataString());
		}
		assertEquals(buttons.length, links.size());

		activity.findViewById(R.id.tvMail).performClick();
		assertEquals("www.clockapps.example", shadowOf(activity).getNextStartedActivity().getData().getHost());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
