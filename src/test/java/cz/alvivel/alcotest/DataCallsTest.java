/*
 * Tests DrinkDatabase storage and the wheel's DrinksAdapter directly, without any screen. Drinks
 * are saved as an array of slot lists and read back by fillDrinks into slots one quarter hour
 * wide, counted from a start time.
 */
package cz.alvivel.alcotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import cz.alvivel.alcotest.adapter.DrinksAdapter;
import cz.alvivel.data.Drink;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCallsTest {

	/**
	 * One quarter hour in milliseconds, the width of one slot.
	 */
	private static final long QUARTER = 15 * 60 * 1000;
	private final DrinkDatabase database = new DrinkDatabase(RuntimeEnvironment.getApplication());

	private static Drink drink(int type, long time) {
		Drink drink = new Drink(type);
		drink.setTime(time);
		return drink;
	}

	@Test
	public void savedDrinksFillTheirSlotsAfterStart() {
		long start = 1700000000000L;
		ArrayList<Drink> drinks = new ArrayList<Drink>();
		drinks.add(drink(Drink.BEER, start));
		drinks.add(drink(Drink.WINE, start + 5000));
		drinks.add(drink(Drink.MYDRINK, start + 3 * QUARTER + 5000));
		// The null entry stands for an empty slot in the saved array.
		database.saveDrinks(new Object[] { null, drinks });

		Drink mine = new Drink(Drink.MYDRINK);
		mine.setVolumeInMl(500);
		mine.setVolumePercent(10);
		// The 264 slots match the number of rows on the main screen's wheel.
		Object[] slots = new Object[264];
		// mine supplies the volume and percent that restored my drinks take on.
		database.fillDrinks(slots, start, mine);
		// Only drinks after start are placed: the beer at exactly start is left out, and the wine
		// at 5 s lands in slot 0.
		assertEquals(1, ((ArrayList<Drink>) slots[0]).size());
		assertEquals(Drink.WINE, ((ArrayList<Drink>) slots[0]).get(0).getType());
		Drink restored = ((ArrayList<Drink>) slots[3]).get(0);
		assertEquals(start + 3 * QUARTER + 5000, restored.getTime());
		// 500 ml at 10 % is 50 ml of ethanol, and at 0.8 g per ml that gives the 40 g checked
		// here.
		assertEquals(40f, restored.getAlcoholInGrams(), 0.001f);
		// A slot with no drinks stays null rather than holding an empty list.
		assertNull(slots[1]);
	}

	@Test
	public void deleteItemRemovesDrinkByRowId() {
		ArrayList<Drink> drinks = new ArrayList<Drink>();
		drinks.add(drink(Drink.BEER, 1000));
		drinks.add(drink(Drink.WINE, 2000));
		database.saveDrinks(new Object[] { drinks });
		// Row ids are passed as strings; "1" is the first row inserted, the beer.
		database.deleteItem("1");
		assertFalse(database.containsItem(1000, null));
		assertTrue(database.containsItem(2000, null));
	}

	@Test
	public void drinksAdapterGivesTwoRowsAnHour() {
		DrinksAdapter adapter = new DrinksAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()));
		// 48 rows: two for each of 24 hours.
		assertEquals(48, adapter.getItemsCount());
		// getItem called with a null parent returns a row that is not attached anywhere.
		assertNull(adapter.getItem(47, null, null).getParent());
	}
}
