/*
 * Tests the menu that BaseActivity.showMenu builds, opened from the menu button of several
 * screens. clickInMenu opens the menu, takes the newest dialog, clicks one button and checks that
 * the menu closed, since every handler cancels it first.
 */
package cz.alvivel.alcotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cz.alvivel.data.Drink;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private Dialog clickInMenu(Activity screen, int button) {
		screen.findViewById(R.id.imageButtonMenu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(button).performClick();
		assertFalse(menu.isShowing());
		return menu;
	}

	@Test
	public void eachScreenButtonOpensItsScreen() {
		Activity screen = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		int[] buttons = { R.id.buttonVypocet, R.id.ButtonKalkulacka, R.id.ButtonPersonal, R.id.ButtonMydrink };
		Class<?>[] screens = { MainActivity.class, CalculatorActivity.class, PersonalActivity.class, MyDrinkActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// One screen serves all four buttons; getNextStartedActivity reads and removes each
			// started intent in turn.
			clickInMenu(screen, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void clearEmptiesStoredDrinks() {
		Activity screen = Robolectric.buildActivity(MyDrinkActivity.class).setup().get();
		Drink beer = new Drink(Drink.BEER);
		ArrayList<Drink> slot = new ArrayList<Drink>();
		slot.add(beer);
		// A beer is stored first so the clear has something to remove.
		new DrinkDatabase(screen).saveDrinks(new Object[] { slot });
		clickInMenu(screen, R.id.ButtonClear);
		assertFalse(new DrinkDatabase(screen).containsItem(beer.getTime(), null));
	}

	@Test
	public void aboutShowsAboutText() {
		Activity screen = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
		Dialog menu = clickInMenu(screen, R.id.ButtonAbout);
		Dialog about = ShadowDialog.getLatestDialog();
		// The about dialog must be new and showing, not the cancelled menu.
		assertTrue(about != menu && about.isShowing());
		// setContentView places the about layout under android.R.id.content, and its first child
		// is expected to be a TextView holding R.string.about.
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		assertEquals(screen.getString(R.string.about), ((TextView) content.getChildAt(0)).getText().toString());
	}
}
