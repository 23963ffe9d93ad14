/*
 * Robolectric tests of the main timeline screen. A WheelView of quarter-hour slots sits beside two
 * content columns, drink buttons add icons to the selected slot, and the info overlay shows grams,
 * per mille and the time until sober. The helpers find a slot's icon row, read drink types from
 * icon tags and send touch gestures. open keeps the ActivityController so tests can pause, resume
 * or destroy and reopen the activity, and it idles the main looper so that work posted during
 * setup has run.
 */
package cz.alvivel.alcotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cz.alvivel.data.Drink;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * These are the default preferences the activity reads; each test commits its values before
	 * open.
	 */
	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private ActivityController<MainActivity> controller;

	private MainActivity open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static WheelView wheel(MainActivity main) {
		return (WheelView) main.findViewById(R.id.wheel);
	}

	private static LinearLayout icons(MainActivity main, int slot) {
		View column = main.findViewById(slot % 2 == 0 ? R.id.leftcontent : R.id.rightcontent);
		// Even slots live in the left column and odd ones in the right; each slot's view is tagged
		// with its number as a string.
		return (LinearLayout) column.findViewWithTag("" + slot).findViewById(R.id.linearLayout1);
	}

	/** The drink types of a row's icons, sorted, e.g. "05" */
	private static String types(LinearLayout icons) {
		char[] types = new char[icons.getChildCount()];
		for (int i = 0; i < types.length; i++)
			types[i] = (char) ('0' + ((Drink) icons.getChildAt(i).getTag()).getType());
		java.util.Arrays.sort(types);
		return new String(types);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static void click(MainActivity main, int id, int times) {
		for (int i = 0; i < times; i++)
			main.findViewById(id).performClick();
	}

	/**
	 * All events share the downTime now, so WheelView sees one gesture. A single move jumps
	 * straight to toY and counts as a drag, while equal positions send only down and up, which is
	 * a tap.
	 */
	private static void touch(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
		if (fromY != toY)
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void drinksGroupWithCounterAndTapRemovesOne() {
		MainActivity main = open();
		int slot = wheel(main).getCurrentItem();
		click(main, R.id.TextViewBeer, 3);
		// Three beers in one slot show as three icons; the fourth collapses them into one icon
		// with a counter of 4.
		assertEquals(3, icons(main, slot).getChildCount());
		click(main, R.id.TextViewBeer, 1);
		LinearLayout icons = icons(main, slot);
		assertEquals(1, icons.getChildCount());
		TextView counter = (TextView) icons.getChildAt(0).findViewById(R.id.textView1);
		assertEquals(View.VISIBLE, counter.getVisibility());
		assertEquals("4", counter.getText().toString());
		// Four beers give 80 g, so each beer counts 20 g.
		assertEquals("80", text(main, R.id.TextViewAlcGram));

		// Tapping the grouped icon removes one beer.
		icons.getChildAt(0).performClick();
		assertEquals("3", counter.getText().toString());
		click(main, R.id.TextViewWine, 1);
		assertEquals("02", types(icons));
		// Three beers at 60 g plus one wine give 69.6, so the wine counts 9.6 g.
		assertEquals("69.6", text(main, R.id.TextViewAlcGram));
		for (int i = 0; i < icons.getChildCount(); i++)
			if (((Drink) icons.getChildAt(i).getTag()).getType() == Drink.WINE)
				icons.getChildAt(i).performClick();
		assertEquals("0", types(icons));
		assertEquals("60", text(main, R.id.TextViewAlcGram));
	}

	@Test
	public void fourthKindInOneQuarterHourShowsWarning() {
		// A woman is stored, so the warning is the text containing "vypila".
		pref.edit().putBoolean("isman", false).commit();
		MainActivity main = open();
		click(main, R.id.TextViewBeer, 1);
		click(main, R.id.TextViewWine, 1);
		click(main, R.id.TextViewPanak, 1);
		click(main, R.id.TextViewPanakMaly, 1);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertTrue(((TextView) warning.findViewById(R.id.textView2)).getText().toString().contains("vypila"));
		// The fourth kind of drink is refused: the row still holds three icons, and 42.4 g counts
		// only the first three.
		assertEquals(3, icons(main, wheel(main).getCurrentItem()).getChildCount());
		assertEquals("42.4", text(main, R.id.TextViewAlcGram));
		warning.findViewById(R.id.buttonset).performClick();
		assertFalse(warning.isShowing());
	}

	@Test
	public void infoOverlayShowsValuesTurnsRedAboveFiveAndHides() {
		// A man of 30 years and 80 kg.
		pref.edit().putBoolean("isman", true).putInt("vek", 30).putInt("vaha", 80).commit();
		MainActivity main = open();
		click(main, R.id.TextViewBeer, 2);
		main.findViewById(R.id.imageButtonInfo).performClick();
		View info = main.findViewById(R.id.linearLayoutInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("40", text(main, R.id.TextViewAlcGram));
		// 40 g less one quarter hour of burning (2.7 g) over 80 kg * 0.75
		assertEquals("0.62‰", text(main, R.id.TextViewPromile));
		assertEquals("Příznaky: Přestáváte vnímat rizika, zvyšuje se riziko úrazu.", text(main, R.id.TextViewPriznaky));
		assertEquals("Znovu střízlivý", text(main, R.id.TextViewStrizlivyTExt));
		Calendar sober = Calendar.getInstance();
		// The expected start is now rounded down to the quarter hour. 222 minutes later is when 40
		// g is burnt at 80 kg * 0.135 g an hour, which is 10.8 g an hour, or 3.7 hours.
		sober.set(Calendar.MINUTE, sober.get(Calendar.MINUTE) / 15 * 15);
		String start = String.format("%tR", sober);
		sober.add(Calendar.MINUTE, 222);
		assertEquals(String.format("%1$td.%1$tm. %1$tR", sober), text(main, R.id.textViewStrizlivy));
		assertEquals(start, text(main, R.id.textViewStart));
		assertEquals(String.format("%tR", sober), text(main, R.id.TextViewClear));

		// At 16 beers the sober time is hidden, the warning text changes, the bar turns red and
		// the clear time is empty.
		click(main, R.id.TextViewBeer, 14);
		assertEquals(View.GONE, main.findViewById(R.id.textViewStrizlivy).getVisibility());
		assertEquals("Pokud je zadána vaše skutečná konzumace, vyhledejte lékařskou pomoc.", text(main, R.id.TextViewPriznaky));
		assertEquals(R.drawable.topbar_progress_red, shadowOf(((ImageView) main.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
		assertEquals("", text(main, R.id.TextViewClear));

		// Tapping the overlay makes it invisible. Back then hides it as gone and uses up the
		// press, so the activity does not finish.
		info.performClick();
		assertEquals(View.INVISIBLE, info.getVisibility());
		main.findViewById(R.id.imageButtonInfo).performClick();
		main.onBackPressed();
		assertEquals(View.GONE, info.getVisibility());
		assertFalse(main.isFinishing());
	}

	@Test
	public void infoWithoutStoredSexCountsAsMan() {
		MainActivity main = open();
		click(main, R.id.TextViewBeer, 2);
		// With no stored sex, the result equals the man's 0.62‰ from the test above.
		assertEquals("0.62‰", text(main, R.id.TextViewPromile));
		assertEquals("Znovu střízlivý", text(main, R.id.TextViewStrizlivyTExt));
	}

	@Test
	public void resumedOnNextDayKeepsDrinksAndAddsToNow() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// 18:xx here, then the same moment read 12 hours later: 06:xx of the next day
			int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
			// The offset puts local time at hour 18: UTC 10 gives (44 % 24 - 12) = 8, and 10 + 8 =
			// 18.
			int offset = ((54 - hour) % 24 - 12) * 3600000;
			TimeZone.setDefault(new SimpleTimeZone(offset, "evening"));
			MainActivity main = open();
			// Eight slots back is two hours earlier the same evening.
			wheel(main).setCurrentItem(wheel(main).getCurrentItem() - 8);
			click(main, R.id.TextViewBeer, 1);
			controller.pause();
			// Moving the zone 12 hours on makes the same instant read 06 of the next day.
			TimeZone.setDefault(new SimpleTimeZone(offset + 12 * 3600000, "next morning"));
			controller.resume();
			int now = wheel(main).getCurrentItem();
			// After resume, the beer still sits eight slots before the new current slot.
			assertEquals(1, icons(main, now - 8).getChildCount());
			click(main, R.id.TextViewWine, 1);
			long quarter = 15 * 60 * 1000;
			// A new drink is timed at the current quarter hour plus 5 s.
			assertEquals(System.currentTimeMillis() / quarter * quarter + 5000, ((Drink) icons(main, now).getChildAt(0).getTag()).getTime());
			assertEquals(View.INVISIBLE, main.findViewById(R.id.TextViewStartDay).getVisibility());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void myDrinkExplainedOnceThenSetUp() {
		MainActivity main = open();
		int slot = wheel(main).getCurrentItem();
		// The first my drink adds its icon and shows an explanation popup. Its OK button stores
		// "drinkset" and opens MyDrinkActivity.
		click(main, R.id.textViewMuj, 1);
		assertEquals(Drink.MYDRINK, ((Drink) icons(main, slot).getChildAt(0).getTag()).getType());
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) popup.findViewById(R.id.textView2)).getText().toString().startsWith("Můj drink"));
		popup.findViewById(R.id.buttonset).performClick();
		assertTrue(pref.getBoolean("drinkset", false));
		assertEquals(MyDrinkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The popup does not return once "drinkset" is stored. Two my drinks at the default 0.3 l
		// of 5 % are 12 g each, which makes 24 g.
		int shown = ShadowDialog.getShownDialogs().size();
		click(main, R.id.textViewMuj, 1);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals("24", text(main, R.id.TextViewAlcGram));
	}

	@Test
	public void popupCancelStoresDrinksetAndLongPressOpensMyDrink() {
		MainActivity main = open();
		click(main, R.id.textViewMuj, 1);
		// Cancel also stores "drinkset" but opens nothing; a long press opens the my-drink screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.Buttoncancel).performClick();
		assertTrue(pref.getBoolean("drinkset", false));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.textViewMuj).performLongClick();
		assertEquals(MyDrinkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drinksAreKeptAcrossRestart() {
		// Storing "drinkset" first keeps the popup from showing.
		pref.edit().putBoolean("drinkset", true).commit();
		MainActivity main = open();
		int slot = wheel(main).getCurrentItem();
		click(main, R.id.TextViewBeer, 1);
		click(main, R.id.textViewMuj, 1);
		// After a full teardown, the new activity must read the drinks back from storage.
		controller.pause().stop().destroy();

		MainActivity again = open();
		assertEquals("05", types(icons(again, slot)));
		// A 20 g beer plus a 12 g default my drink make 32.
		assertEquals("32", text(again, R.id.TextViewAlcGram));
	}

	@Test
	public void wheelSelectsSlotByDragTapAndContentDrag() {
		MainActivity main = open();
		WheelView wheel = wheel(main);
		ViewFlipper indicator = (ViewFlipper) main.findViewById(R.id.viewFlipper1);
		assertEquals(264, wheel.getChildCount());
		assertEquals("02:00", ((TextView) wheel.getChildAt(104).findViewById(R.id.textView1)).getText().toString());
		int start = wheel.getCurrentItem();
		int h = wheel.getChildAt(0).getHeight();
		float middle = wheel.getHeight() / 2f;

		// Dragging the rows up by ten row heights from the middle selects ten slots later.
		touch(wheel, middle, middle - 10 * h);
		assertEquals(start + 10, wheel.getCurrentItem());
		// The indicator page follows the parity of the selected slot.
		assertEquals(start % 2 == 0 ? 0 : 2, indicator.getDisplayedChild());
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the content scroll follows the wheel's scroll, offset by one row height.
		assertEquals(wheel.getScrollY() + h, main.findViewById(R.id.contentlayout).getScrollY());
		click(main, R.id.TextViewBeer, 1);
		assertEquals(1, icons(main, start + 10).getChildCount());

		// Dragging the content down four rows moves the wheel back four slots.
		touch(main.findViewById(R.id.scrollView1), middle, middle + 4 * h);
		assertEquals(start + 6, wheel.getCurrentItem());
		// A tap three rows below the middle selects that row: start + 6 + 3.
		touch(wheel, middle + 3 * h, middle + 3 * h);
		assertEquals(start + 9, wheel.getCurrentItem());
		assertEquals(start % 2 == 0 ? 2 : 0, indicator.getDisplayedChild());
		// A very long drag stops at 259, below the last row 263, so the highest selectable slot is
		// bounded.
		touch(wheel, middle, middle - 300 * h);
		assertEquals(259, wheel.getCurrentItem());
	}

	@Test
	public void clearFromMenuEmptiesSlotsAndSetsWheelToNow() {
		MainActivity main = open();
		WheelView wheel = wheel(main);
		int now = wheel.getCurrentItem();
		click(main, R.id.TextViewBeer, 1);
		// The wheel is moved three slots back, so the wine goes to a different slot from the beer.
		wheel.setCurrentItem(now - 3);
		click(main, R.id.TextViewWine, 1);
		main.findViewById(R.id.imageButtonMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonClear).performClick();
		assertEquals(0, icons(main, now).getChildCount());
		assertEquals(0, icons(main, now - 3).getChildCount());
		assertEquals(now, wheel.getCurrentItem());
		assertEquals("0", text(main, R.id.TextViewAlcGram));
	}
}
