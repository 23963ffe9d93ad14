/*
 * Base for the app's screens. onCreate loads the default shared preferences into pref, which
 * getMyDrink reads later, so a subclass must call super.onCreate before using either. showMenu
 * builds a dialog, and every button on it cancels the dialog before acting. The buttons open a
 * screen, clear the stored drinks through DrinkDatabase or show the about dialog.
 */
package cz.alvivel.alcotest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

import cz.alvivel.data.Drink;

/**
 * Common base of every screen: the preferences, the menu, the user's own drink and clearing the
 * stored drinks.
 */
public class BaseActivity extends Activity {

	/**
	 * Assigned in onCreate and null until then; subclasses read their settings through it.
	 */
	protected SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
	}

	protected void showMenu() {
		// A new dialog is built on each call, so its listeners always capture the current
		// activity.
		final OptionsDialog menu = new OptionsDialog(this, R.style.MenuDialog);
		menu.setContentView(R.layout.settings);
		openOnClick(menu, R.id.buttonVypocet, MainActivity.class);
		openOnClick(menu, R.id.ButtonKalkulacka, CalculatorActivity.class);
		openOnClick(menu, R.id.ButtonPersonal, PersonalActivity.class);
		openOnClick(menu, R.id.ButtonMydrink, MyDrinkActivity.class);
		menu.findViewById(R.id.ButtonClear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is closed first so it does not stay on top of the clearing that
				// follows.
				menu.cancel();
				clearAlcohol();
			}
		});
		menu.findViewById(R.id.ButtonAbout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.cancel();
				// The about dialog is separate from the menu, which is already cancelled when this
				// runs.
				Dialog about = new Dialog(BaseActivity.this);
				about.setContentView(R.layout.about);
				about.show();
			}
		});
		menu.show();
	}

	private void openOnClick(final Dialog menu, int buttonId, final Class<?> screen) {
		menu.findViewById(buttonId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.cancel();
				Intent i = new Intent(BaseActivity.this, screen);
				// CLEAR_TOP together with SINGLE_TOP brings an existing instance of the screen
				// forward and drops the screens above it, instead of stacking another copy.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
	}

	/**
	 * The drink saved in MyDrinkActivity: "objem" in litres, "obsah" in percent, 0.3 l at 5 %
	 * when nothing is saved.
	 */
	public Drink getMyDrink() {
		Drink drink = new Drink(Drink.MYDRINK);
		// The stored volume is in litres, so it is multiplied by 1000; the default 0.3 gives 300
		// ml.
		drink.setVolumeInMl(pref.getFloat("objem", 0.3f) * 1000);
		drink.setVolumePercent(pref.getInt("obsah", 5));
		return drink;
	}

	/**
	 * This removes every stored drink at once; the menu's clear button calls it after closing the
	 * menu.
	 */
	protected void clearAlcohol() {
		new DrinkDatabase(this).clear();
	}
}
