/*
 * Checks AlcoMeter's gram totals and burn-off times on timelines of drink slots, where an empty
 * slot is null.
 */
package cz.alvivel.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class AlcoMeterTest {

	/** Slots of a quarter hour each, with a drink of the given type at each listed slot */
	private static Object[] slots(int count, int type, int... at) {
		// Slots not listed stay null.
		Object[] slots = new Object[count];
		for (int slot : at) {
			ArrayList<Drink> drinks = new ArrayList<Drink>();
			drinks.add(new Drink(type));
			slots[slot] = drinks;
		}
		return slots;
	}

	@Test
	public void allGramsKeepFractions() {
		Object[] slots = slots(4, Drink.WINE, 0);
		Drink mine = new Drink(Drink.MYDRINK);
		mine.setVolumeInMl(500);
		mine.setVolumePercent(5);
		((ArrayList<Drink>) slots[0]).add(mine);
		((ArrayList<Drink>) slots[0]).add(new Drink(Drink.DRINK04));
		// No burn-off applies here: my drink of 500 ml at 5 percent gives 500 × 0.05 × 0.8 = 20 g,
		// added to the grams of the other two drinks.
		assertEquals(9.6f + 20f + 12.8f, AlcoMeter.getAllGrams(slots, 80), 0.001f);
	}

	@Test
	public void clearTimeBurnsAlcoholByWeight() {
		// 80 kg burn 0.18 g a minute
		assertEquals(111, AlcoMeter.getClearTime(20f, 80));
		assertEquals(222, AlcoMeter.getClearTime(20f, 40));
	}

	@Test
	public void clearTimeOfTimelineCountsFromFirstSlotAndRestartsOnLaterDrink() {
		assertEquals(111, AlcoMeter.getClearTime(slots(20, Drink.BEER, 0), 80, 1f, true, 0));
		// Slot 10 is 150 minutes in, and the first beer is gone by then, so the second beer adds a
		// full 111.
		assertEquals(150 + 111, AlcoMeter.getClearTime(slots(20, Drink.BEER, 0, 10), 80, 1f, true, 0));
		// alcohol left after the last slot still counts
		assertEquals(111, AlcoMeter.getClearTime(slots(4, Drink.BEER, 0), 80, 1f, true, 0));
		assertEquals(0, AlcoMeter.getClearTime(slots(4, Drink.BEER), 80, 1f, true, 0));
	}

	@Test
	public void actualGramsStopAtCurrentSlot() {
		Object[] slots = slots(8, Drink.BEER, 0, 2);
		// 2.7 g is one quarter hour at 80 kg (0.18 × 15). At slot 1 the first beer has burnt for
		// slots 0 and 1; at slot 2 the second beer adds 20 g and three quarters have passed.
		assertEquals(20f - 2 * 2.7f, AlcoMeter.getActualGrams(slots, 80, true, 1), 0.01f);
		assertEquals(40f - 3 * 2.7f, AlcoMeter.getActualGrams(slots, 80, true, 2), 0.01f);
	}
}
