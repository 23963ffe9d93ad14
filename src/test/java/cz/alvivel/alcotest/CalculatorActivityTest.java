/*
 * Robolectric tests of the drink calculator screen. They cover the counter buttons, the minus
 * toggle, the hours-and-minutes result, the C reset and the menu's clear. Each test builds a fresh
 * CalculatorActivity through open, sometimes after committing the weight and my-drink preferences
 * that the screen reads. The screen is then driven only by clicks, and its text, colours and
 * drawables are read back.
 */
package cz.alvivel.alcotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import cz.alvivel.data.Drink;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

	/**
	 * These are the same default preferences the activity reads; the writes are committed before
	 * open so that creation sees them.
	 */
	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private CalculatorActivity open() {
		return Robolectric.buildActivity(CalculatorActivity.class).setup().get();
	}

	private static TextView view(CalculatorActivity calculator, int id) {
		return (TextView) calculator.findViewById(id);
	}

	private static void click(CalculatorActivity calculator, int id, int times) {
		for (int i = 0; i < times; i++)
			calculator.findViewById(id).performClick();
	}

	private static int rightIcon(TextView counter) {
		// Index 2 of getCompoundDrawables is the right-hand drawable; its shadow reports the
		// resource it came from, which tells the active and inactive icons apart.
		return shadowOf(counter.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void plusAddsMinusTakesAwayDownToZero() {
		CalculatorActivity calculator = open();
		click(calculator, R.id.Button5, 2);
		TextView beer = view(calculator, R.id.TextView5);
		assertEquals("2x", beer.getText().toString());
		assertEquals(Color.BLACK, beer.getCurrentTextColor());
		assertEquals(R.drawable.icon_display_beer_active, rightIcon(beer));

		// One press of minus keeps later clicks subtracting: 2 goes to 1, and two more clicks stop
		// at 0 rather than going negative.
		click(calculator, R.id.ButtonMinus, 1);
		click(calculator, R.id.Button5, 1);
		assertEquals("1x", beer.getText().toString());
		assertEquals(Color.BLACK, beer.getCurrentTextColor());
		click(calculator, R.id.Button5, 2);
		assertEquals("0x", beer.getText().toString());
		// A zero count turns the text grey and puts back the inactive icon.
		assertEquals(0xff999999, beer.getCurrentTextColor());
		assertEquals(R.drawable.icon_display_beer, rightIcon(beer));
	}

	@Test
	public void showsHoursAndMinutesByWeightAndMyDrink() {
		pref.edit().putInt("vaha", 80).putFloat("objem", 0.5f).putInt("obsah", 10).commit();
		CalculatorActivity calculator = open();
		click(calculator, R.id.Button5, 1);
		click(calculator, R.id.ButtonMy, 1);
		// 20 g + 40 g burnt at 80 kg * 0.135 g an hour: 333 minutes
		assertEquals("05", view(calculator, R.id.TextViewHod).getText().toString());
		assertEquals("33", view(calculator, R.id.TextViewMin).getText().toString());

		// C resets all six counters, including the my-drink counter's colour, and the result.
		click(calculator, R.id.ButtonC, 1);
		for (int id : new int[] { R.id.TextView5, R.id.TextView3, R.id.TextView1, R.id.TextView04, R.id.TextView02, R.id.textViewMy })
			assertEquals("0x", view(calculator, id).getText().toString());
		assertEquals("00", view(calculator, R.id.TextViewHod).getText().toString());
		assertEquals("00", view(calculator, R.id.TextViewMin).getText().toString());
		assertEquals(0xff999999, view(calculator, R.id.textViewMy).getCurrentTextColor());
	}

	@Test
	public void minutesHideAbove99Hours() {
		// With these values, two of my drinks need 148 hours, so the minutes and their label are
		// hidden. Removing one brings the minutes back.
		pref.edit().putInt("vaha", 40).putFloat("objem", 0.5f).putInt("obsah", 100).commit();
		CalculatorActivity calculator = open();
		click(calculator, R.id.ButtonMy, 2);
		assertEquals("148", view(calculator, R.id.TextViewHod).getText().toString());
		assertEquals(View.GONE, calculator.findViewById(R.id.TextViewMin).getVisibility());
		assertEquals(View.GONE, calculator.findViewById(R.id.textViewM).getVisibility());
		click(calculator, R.id.ButtonMinus, 1);
		click(calculator, R.id.ButtonMy, 1);
		assertEquals(View.VISIBLE, calculator.findViewById(R.id.TextViewMin).getVisibility());
	}

	@Test
	public void clearFromMenuResetsCountersAndStoredDrinks() {
		CalculatorActivity calculator = open();
		Drink wine = new Drink(Drink.WINE);
		ArrayList<Drink> slot = new ArrayList<Drink>();
		slot.add(wine);
		// saveDrinks takes an array of slots, each holding a list of drinks; here a single slot
		// holds one wine.
		new DrinkDatabase(calculator).saveDrinks(new Object[] { slot });
		click(calculator, R.id.Button1, 3);
		calculator.findViewById(R.id.imageButtonMenu).performClick();
		// The newest dialog is the menu that the menu button just opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonClear).performClick();
		assertEquals("0x", view(calculator, R.id.TextView1).getText().toString());
		assertEquals("00", view(calculator, R.id.TextViewHod).getText().toString());
		// The stored wine must be gone as well as the counters being reset.
		assertFalse(new DrinkDatabase(calculator).containsItem(wine.getTime(), null));
	}
}
