/*
 * Tests the splash Launcher: after one second it opens personal data on first run, or the main
 * screen once a sex is stored. If back was pressed during the splash, it opens nothing.
 * startAndWait builds the launcher, optionally presses back, advances the main looper one second
 * and returns the next started intent.
 */
package cz.alvivel.alcotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private Intent startAndWait(boolean back) {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		if (back)
			launcher.onBackPressed();
		// Advancing the paused main looper runs the start that the launcher delayed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensPersonalData() {
		Intent next = startAndWait(false);
		assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
		// The first-run start also carries the "first" extra set to true.
		assertTrue(next.getBooleanExtra("first", false));
	}

	@Test
	public void storedSexOpensMainScreen() {
		// Storing "isman" alone is enough here, even with the value false.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isman", false).commit();
		assertEquals(MainActivity.class.getName(), startAndWait(false).getComponent().getClassName());
	}

	@Test
	public void backOnSplashOpensNothing() {
		assertNull(startAndWait(true));
	}
}
