/*
 * Exercises PersonalActivity, which edits sex, age and weight and stores them as "isman", "vek"
 * and "vaha" in the default shared preferences. The seek bars hold offset values: age progress
 * plus 18 and weight progress plus 40 are what is shown and saved, and loading subtracts the same
 * offsets. The "first" intent extra decides whether saving also starts MainActivity. A third test
 * checks that touching the weight area sets the weight bar directly.
 */
package cz.alvivel.alcotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * visible() attaches the window so the views get laid out; the touch test relies on the touch
	 * area having a real width and height.
	 */
	private PersonalActivity open(boolean first) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("first", first);
		return Robolectric.buildActivity(PersonalActivity.class, intent).setup().visible().get();
	}

	/**
	 * Both sliders include a layout with the same textViewProgress id, so the label is looked up
	 * within the given slider layout.
	 */
	private String label(PersonalActivity screen, int layout) {
		return ((TextView) screen.findViewById(layout).findViewById(R.id.textViewProgress)).getText().toString();
	}

	@Test
	public void firstRunSaveStoresPickedDataAndOpensMainScreen() {
		PersonalActivity screen = open(true);
		// Picks woman, age progress 17 and weight progress 35.
		screen.findViewById(R.id.textViewZena).performClick();
		((SeekBar) screen.findViewById(R.id.SeekBarVek)).setProgress(17);
		((SeekBar) screen.findViewById(R.id.seekBarVaha)).setProgress(35);
		screen.findViewById(R.id.buttonsave).performClick();

		// The default of true makes this pass only if false was actually stored.
		assertFalse(pref.getBoolean("isman", true));
		// 17 + 18 = 35 for age, and 35 + 40 = 75 for weight.
		assertEquals(35, pref.getInt("vek", 0));
		assertEquals(75, pref.getInt("vaha", 0));
		// The exact toast text shown after saving.
		assertEquals("Nastavení uloženo", ShadowToast.getTextOfLatestToast());
		// On a first run, saving starts MainActivity and finishes this screen.
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void reopeningRestoresSavedDataAndSavesWithoutOpeningMain() {
		// Saved values 35 and 75 should come back as progress 17 and 35, reversing the offsets.
		pref.edit().putBoolean("isman", false).putInt("vek", 35).putInt("vaha", 75).commit();
		PersonalActivity screen = open(false);
		assertFalse(screen.findViewById(R.id.TextViewMuz).isSelected());
		assertTrue(screen.findViewById(R.id.textViewZena).isSelected());
		assertEquals(17, ((SeekBar) screen.findViewById(R.id.SeekBarVek)).getProgress());
		assertEquals(35, ((SeekBar) screen.findViewById(R.id.seekBarVaha)).getProgress());
		assertEquals("35", label(screen, R.id.veklayout));
		assertEquals("75", label(screen, R.id.vahaLayout));

		screen.findViewById(R.id.TextViewMuz).performClick();
		screen.findViewById(R.id.buttonsave).performClick();
		assertTrue(pref.getBoolean("isman", false));
		// With "first" false, saving starts no other activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void touchOnWeightAreaDrivesSeekBarAndHighlightsLabel() {
		PersonalActivity screen = open(false);
		View area = screen.findViewById(R.id.MotionrelativeLayout1);
		TextView label = (TextView) screen.findViewById(R.id.vahaLayout).findViewById(R.id.textViewProgress);
		// Three quarters across and halfway down the touch area.
		float x = area.getWidth() * 3 / 4f, y = area.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// ACTION_DOWN highlights the weight label while the finger is down, and ACTION_UP clears
		// the highlight.
		area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		assertTrue(label.isSelected());
		area.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + 2, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + 2, y, 0));
		assertFalse(label.isSelected());
		int progress = ((SeekBar) screen.findViewById(R.id.seekBarVaha)).getProgress();
		// The x position sets the bar's progress, and three quarters across lands above 100.
		assertTrue(progress > 100);
		// After a touch change, the label still shows progress plus 40.
		assertEquals(String.valueOf(progress + 40), label.getText().toString());
		// imageView1 closes the screen.
		screen.findViewById(R.id.imageView1).performClick();
		assertTrue(screen.isFinishing());
	}
}
