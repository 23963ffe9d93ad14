/*
 * Drives MyDrinkActivity under Robolectric through its volume buttons, alcohol-percent seek bar
 * and close control, and checks what it reads from and writes to the default shared preferences.
 * One test picks and saves a drink starting from empty preferences. The other seeds saved values
 * first, checks they are restored, and checks that closing without saving leaves the preferences
 * untouched.
 */
package cz.alvivel.alcotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDrinkActivityTest {

	/**
	 * The six volume buttons; exactly one of them is expected to be selected at a time.
	 */
	private static final int[] VOLUMES = { R.id.Button02, R.id.Button04, R.id.button1, R.id.Button2, R.id.Button3, R.id.Button5 };

	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private MyDrinkActivity open() {
		return Robolectric.buildActivity(MyDrinkActivity.class).setup().get();
	}

	/**
	 * Passes only if the given button is the single selected one among VOLUMES and every other
	 * button is unselected.
	 */
	private static void assertOnlySelected(MyDrinkActivity screen, int selected) {
		for (int id : VOLUMES)
			assertEquals(id == selected, screen.findViewById(id).isSelected());
	}

	/**
	 * The label is found within vahaLayout because textViewProgress is an id that included slider
	 * layouts reuse (PersonalActivityTest reads it under two), so a screen-wide lookup could hit
	 * another copy.
	 */
	private static String percentLabel(MyDrinkActivity screen) {
		return ((TextView) screen.findViewById(R.id.vahaLayout).findViewById(R.id.textViewProgress)).getText().toString();
	}

	@Test
	public void savesPickedDrinkAndCloses() {
		MyDrinkActivity screen = open();
		// With nothing saved, the screen starts on Button3 and 5 percent.
		assertOnlySelected(screen, R.id.Button3);
		assertEquals(5, ((SeekBar) screen.findViewById(R.id.seekBarAlc)).getProgress());
		assertEquals("5", percentLabel(screen));

		// Clicking Button02 and then Button5 checks that a new pick clears the earlier one.
		screen.findViewById(R.id.Button02).performClick();
		screen.findViewById(R.id.Button5).performClick();
		assertOnlySelected(screen, R.id.Button5);
		((SeekBar) screen.findViewById(R.id.seekBarAlc)).setProgress(12);
		assertEquals("12", percentLabel(screen));
		screen.findViewById(R.id.buttonsave).performClick();

		// Button5 is stored as 0.5 in "objem" and the percent as the integer "obsah", and
		// "drinkset" is set to true.
		assertEquals(0.5f, pref.getFloat("objem", 0), 0);
		assertEquals(12, pref.getInt("obsah", 0));
		assertTrue(pref.getBoolean("drinkset", false));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void reopeningRestoresSavedDrink() {
		// commit writes synchronously, so the values are in place before onCreate reads them.
		pref.edit().putFloat("objem", 0.04f).putInt("obsah", 40).commit();
		MyDrinkActivity screen = open();
		assertOnlySelected(screen, R.id.Button04);
		assertEquals(40, ((SeekBar) screen.findViewById(R.id.seekBarAlc)).getProgress());
		// imageView1 closes the screen without saving, so "drinkset" is never written.
		screen.findViewById(R.id.imageView1).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(pref.contains("drinkset"));
	}
}
