/*
 * Counts drinks of six kinds entered with plus/minus buttons and shows how long the total alcohol
 * takes to clear, as hours and minutes. A shared plus/minus mode, held as the selected state of
 * two buttons, decides whether a drink button adds one or removes one. Each drink handler updates
 * its counter and switches its label between a black active icon and a grey idle one. It then
 * calls refreshDisplay, which rebuilds all counts and the clear time from the counters. clear and
 * clearAlcohol reset everything, and onResume recomputes with the current settings.
 */
package cz.alvivel.alcotest;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cz.kazda.util.Utils;
import cz.alvivel.data.AlcoMeter;
import cz.alvivel.data.Drink;

public class CalculatorActivity extends BaseActivity {

	private Button btnPlus;
	private Button btnMinus;
	/**
	 * Each counter is tied to one button, label and drink kind: counterVelky to Button04 and
	 * DRINK04, counterBeerSmall to Button03 and BEERSMALL, counterBeer to Button5 and BEER,
	 * counterMaly to Button02 and DRINK02, counterWine to Button1 and WINE, counterMy to ButtonMy
	 * and getMyDrink(). The handlers never take a counter below zero.
	 */
	private int counterVelky;
	private int counterBeerSmall;
	private int counterBeer;
	private int counterMaly;
	private int counterWine;
	private int counterMy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator);
		findViewById(R.id.imageButtonMenu).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showMenu();
					}
				});
		findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// One typeface loaded from assets styles the four views of the hours and minutes readout.
		Typeface tf = Typeface.createFromAsset(getAssets(), "DisplayOTF.otf");
		TextView th = (TextView) findViewById(R.id.TextViewH);
		th.setTypeface(tf);
		TextView thod = (TextView) findViewById(R.id.TextViewHod);
		thod.setTypeface(tf);
		TextView tm = (TextView) findViewById(R.id.textViewM);
		tm.setTypeface(tf);
		TextView tmin = (TextView) findViewById(R.id.TextViewMin);
		tmin.setTypeface(tf);

		btnPlus = (Button) findViewById(R.id.ButtonPlus);
		// Plus is the starting mode, so the first tap on a drink adds it.
		btnPlus.setSelected(true);
		btnPlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two mode buttons act as a radio pair: selecting one deselects the other, and
				// the drink handlers read only btnPlus.isSelected().
				btnPlus.setSelected(true);
				btnMinus.setSelected(false);
			}
		});

		btnMinus = (Button) findViewById(R.id.ButtonMinus);
		btnMinus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnPlus.setSelected(false);
				btnMinus.setSelected(true);
			}
		});
		findViewById(R.id.Button5).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In plus mode the counter grows and the label turns active, with black text and
				// the active icon. In minus mode it shrinks but stops at zero, so a minus tap on
				// an empty drink leaves the count unchanged.
				if (btnPlus.isSelected()) {

					counterBeer += 1;
					((TextView) findViewById(R.id.TextView5))
							.setTextColor(Color.BLACK);
					((TextView) findViewById(R.id.TextView5))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_beer_active, 0);
				} else if (counterBeer > 0)
					counterBeer -= 1;
				// At zero, whether reached by minus or already empty, the label goes back to grey
				// 0xff999999 text and the idle icon. The five drink handlers below follow the same
				// pattern with their own counter and label.
				if (counterBeer == 0) {
					((TextView) findViewById(R.id.TextView5))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_beer, 0);
					((TextView) findViewById(R.id.TextView5))
							.setTextColor(0xff999999);

				}
				// Runs after every tap, rewriting counts and the clear time even when the count
				// did not change.
				refreshDisplay();

			}
		});
		findViewById(R.id.Button1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnPlus.isSelected()) {

					counterWine += 1;
					((TextView) findViewById(R.id.TextView1))
							.setTextColor(Color.BLACK);
					((TextView) findViewById(R.id.TextView1))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_wine_active, 0);
				} else if (counterWine > 0)
					counterWine -= 1;
				if (counterWine == 0) {
					((TextView) findViewById(R.id.TextView1))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_wine, 0);
					((TextView) findViewById(R.id.TextView1))
							.setTextColor(0xff999999);

				}
				refreshDisplay();

			}
		});
		findViewById(R.id.Button04).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnPlus.isSelected()) {

					counterVelky += 1;
					((TextView) findViewById(R.id.TextView04))
							.setTextColor(Color.BLACK);
					((TextView) findViewById(R.id.TextView04))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_drink_04_active, 0);
				} else if (counterVelky > 0)
					counterVelky -= 1;
				if (counterVelky == 0) {
					((TextView) findViewById(R.id.TextView04))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_drink_04, 0);
					((TextView) findViewById(R.id.TextView04))
							.setTextColor(0xff999999);

				}
				refreshDisplay();

			}
		});
		findViewById(R.id.Button03).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnPlus.isSelected()) {

					counterBeerSmall += 1;
					((TextView) findViewById(R.id.TextView3))
							.setTextColor(Color.BLACK);
					((TextView) findViewById(R.id.TextView3))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_beer_small_active,
									0);
				} else if (counterBeerSmall > 0)
					counterBeerSmall -= 1;
				if (counterBeerSmall == 0) {
					((TextView) findViewById(R.id.TextView3))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_beer_small, 0);
					((TextView) findViewById(R.id.TextView3))
							.setTextColor(0xff999999);

				}
				refreshDisplay();

			}
		});
		findViewById(R.id.ButtonMy).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnPlus.isSelected()) {

					counterMy += 1;
					((TextView) findViewById(R.id.textViewMy))
							.setTextColor(Color.BLACK);
					((TextView) findViewById(R.id.textViewMy))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_drink_my_active, 0);
				} else if (counterMy > 0)
					counterMy -= 1;
				if (counterMy == 0) {
					((TextView) findViewById(R.id.textViewMy))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_drink_my, 0);
					((TextView) findViewById(R.id.textViewMy))
							.setTextColor(0xff999999);

				}
				refreshDisplay();

			}
		});
		findViewById(R.id.Button02).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnPlus.isSelected()) {

					counterMaly += 1;
					((TextView) findViewById(R.id.TextView02))
							.setTextColor(Color.BLACK);
					((TextView) findViewById(R.id.TextView02))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_drink_02_active, 0);
				} else if (counterMaly > 0)
					counterMaly -= 1;
				if (counterMaly == 0) {
					((TextView) findViewById(R.id.TextView02))
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_display_drink_02, 0);
					((TextView) findViewById(R.id.TextView02))
							.setTextColor(0xff999999);

				}
				refreshDisplay();

			}
		});
		findViewById(R.id.ButtonC).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clear();

			}
		});
	}

	private void clear() {
		// Zeroes all six counters and restores every label to its idle icon and grey text.
		// refreshDisplay then shows 0x for each drink and the clear time for zero grams.
		counterBeerSmall = counterBeer = counterVelky = counterWine = counterMaly = counterMy = 0;
		((TextView) findViewById(R.id.TextView5))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_display_beer, 0);

		((TextView) findViewById(R.id.TextView1))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_display_wine, 0);

		((TextView) findViewById(R.id.TextView04))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_display_drink_04, 0);
		((TextView) findViewById(R.id.TextView3))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_display_beer_small, 0);
		((TextView) findViewById(R.id.TextView02))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_display_drink_02, 0);
		((TextView) findViewById(R.id.textViewMy))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_display_drink_my, 0);
		((TextView) findViewById(R.id.TextView5)).setTextColor(0xff999999);
		((TextView) findViewById(R.id.TextView3)).setTextColor(0xff999999);
		((TextView) findViewById(R.id.TextView1)).setTextColor(0xff999999);

		((TextView) findViewById(R.id.TextView04)).setTextColor(0xff999999);

		((TextView) findViewById(R.id.TextView02)).setTextColor(0xff999999);

		((TextView) findViewById(R.id.textViewMy)).setTextColor(0xff999999);

		refreshDisplay();

	}

	/**
	 * Works from the counters alone, so it can be called at any time, e.g. from onResume or clear.
	 */
	protected void refreshDisplay() {
		((TextView) findViewById(R.id.TextView5)).setText(counterBeer + "x");
		((TextView) findViewById(R.id.TextView3))
				.setText(counterBeerSmall + "x");
		((TextView) findViewById(R.id.TextView1)).setText(counterWine + "x");
		((TextView) findViewById(R.id.TextView04)).setText(counterVelky + "x");
		((TextView) findViewById(R.id.TextView02)).setText(counterMaly + "x");
		((TextView) findViewById(R.id.textViewMy)).setText(counterMy + "x");

		// Total grams is each count times the grams of one drink of that kind, e.g. 2 beers and 1
		// wine give 2 times the beer grams plus 1 times the wine grams. The custom drink takes its
		// grams from getMyDrink() on every call.
		float alcohol = counterBeer * new Drink(Drink.BEER).getAlcoholInGrams();
		alcohol += counterBeerSmall * new Drink(Drink.BEERSMALL).getAlcoholInGrams();
		alcohol += counterMaly * new Drink(Drink.DRINK02).getAlcoholInGrams();
		alcohol += counterVelky * new Drink(Drink.DRINK04).getAlcoholInGrams();
		alcohol += counterWine * new Drink(Drink.WINE).getAlcoholInGrams();
		alcohol += counterMy * getMyDrink().getAlcoholInGrams();

		// Weight comes from the pref "vaha", or 80 when it is unset. The clear time is split as
		// minutes: 135 gives h = 2 and m = 15.
		int time = AlcoMeter.getClearTime(alcohol, pref.getInt("vaha", 80));
		int h = time / 60;
		int m = time % 60;
		((TextView) findViewById(R.id.TextViewHod)).setText(Utils
				.getTwoDigitsString(h));
		((TextView) findViewById(R.id.TextViewMin)).setText(Utils
				.getTwoDigitsString(m));
		// Past 99 hours the minutes field and its label are hidden, leaving only the hours.
		// Otherwise they are shown again, since an earlier refresh may have hidden them.
		if (h > 99) {
			findViewById(R.id.TextViewMin).setVisibility(View.GONE);
			findViewById(R.id.textViewM).setVisibility(View.GONE);
		} else {
			findViewById(R.id.TextViewMin).setVisibility(View.VISIBLE);
			findViewById(R.id.textViewM).setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the clear time with the current weight pref and custom drink.
		refreshDisplay();
	}

	@Override
	protected void clearAlcohol() {

		super.clearAlcohol();
		// After the base class clears its own alcohol data, the local counters and labels are
		// reset too.
		clear();
	}
}
