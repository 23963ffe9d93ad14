/*
 * Lets the user pick one of six drink volumes and an alcohol content, then saves both to the
 * shared preferences from the base activity as "objem" and "obsah", along with a "drinkset" flag.
 * onCreate wires the listeners first, then restores the saved values, so the restore fires the
 * same seek bar callback the user's drags do. The six volume buttons act as a radio group: onClick
 * keeps exactly one selected, setObjem selects one from a stored float, and getObjem maps the
 * selected one back to its float. Touches anywhere on the motion layout are passed to the seek
 * bar, and the progress label inside alcLayout is scrolled so it follows the thumb.
 */
package cz.alvivel.alcotest;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class MyDrinkActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the progress label; the whole layout is scrolled so the label sits above the thumb.
	 */
	private LinearLayout alcLayout;
	private SeekBar seekAlc;
	private MotionRelativeLayout motionLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mydrink);
		
		findViewById(R.id.imageButtonMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		
		findViewById(R.id.buttonsave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor ed = pref.edit();
				// Stores 0.0f if no volume button is selected, and no button matches 0.0f when the
				// value is restored.
				ed.putFloat("objem", getObjem());
				ed.putInt("obsah", seekAlc.getProgress());
				ed.putBoolean("drinkset", true);
				// commit writes synchronously, so the values are stored before finish closes the
				// screen.
				ed.commit();
				
				Toast.makeText(MyDrinkActivity.this, "Drink uložen", Toast.LENGTH_SHORT).show();
				
				MyDrinkActivity.this.finish();					
			}
		});
		
		seekAlc = (SeekBar) findViewById(R.id.seekBarAlc);
		seekAlc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				((TextView)alcLayout.findViewById(R.id.textViewProgress)).setText(progress+"");
				
				// Multiplies before dividing so integer division does not truncate to zero. For
				// example, width 600, max 10 and progress 5 give 300, and scrolling to -300 shifts
				// the label 300 pixels right.
				int scroll = seekAlc.getWidth() * progress / seekAlc.getMax();

				if(fromUser) {
					alcLayout.scrollTo(-scroll, 0);
				} else {
					// the bar may not be laid out yet, so scroll once it is
					alcLayout.post(new Runnable() {
						public void run() {
							int scroll = seekAlc.getWidth() * progress / seekAlc.getMax();
							alcLayout.scrollTo(-scroll, 0);
						}
					});
				}
			}
		});
		
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDrinkActivity.this.finish();
			}
		});
		
		findViewById(R.id.Button02).setOnClickListener(this);
		findViewById(R.id.Button04).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.Button2).setOnClickListener(this);
		findViewById(R.id.Button3).setOnClickListener(this);
		findViewById(R.id.Button5).setOnClickListener(this);
		

		// Must be assigned before the restore further down, because that setProgress call runs
		// onProgressChanged, which uses alcLayout.
		alcLayout = (LinearLayout) findViewById(R.id.vahaLayout);
		motionLayout = (MotionRelativeLayout) findViewById(R.id.motionrelativeLayout);
		motionLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					alcLayout.findViewById(R.id.textViewProgress).setSelected(true);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					alcLayout.findViewById(R.id.textViewProgress).setSelected(false);
				}
				// The seek bar handles the event as if it were its own, so dragging anywhere in
				// the motion layout moves the thumb.
				return seekAlc.onTouchEvent(event);
			}
		});
		
		// A programmatic change arrives with fromUser false, so the label scroll is posted until
		// layout has given the bar a width.
		seekAlc.setProgress(pref.getInt("obsah", 5));
		setObjem(pref.getFloat("objem", 0.3f));
	}

	/**
	 * Only sets a selection and never clears one, which is enough for the single call in onCreate
	 * where all buttons start unselected.
	 */
	private void setObjem(float objem) {
		// Exact float equality works because the stored values come from the same literals that
		// getObjem returns.
		if (objem == 0.02f) {
			findViewById(R.id.Button02).setSelected(true);
		} else if (objem == 0.04f) {
			findViewById(R.id.Button04).setSelected(true);
		} else if (objem == 0.1f) {
			findViewById(R.id.button1).setSelected(true);
		} else if (objem == 0.2f) {
			findViewById(R.id.Button2).setSelected(true);
		} else if (objem == 0.3f) {
			findViewById(R.id.Button3).setSelected(true);
		} else if (objem == 0.5f) {
			findViewById(R.id.Button5).setSelected(true);
		}
	}

	protected float getObjem() {
		// Checks the buttons in a fixed order and returns the first selected one's volume, or 0.0f
		// if none is selected.
		return findViewById(R.id.Button02).isSelected() ? 0.02f
				: findViewById(R.id.Button04).isSelected() ? 0.04f
						: findViewById(R.id.button1).isSelected() ? 0.1f
								: findViewById(R.id.Button2).isSelected() ? 0.2f
										: findViewById(R.id.Button3).isSelected() ? 0.3f
												: findViewById(R.id.Button5).isSelected() ? 0.5f : 0.0f;
	}

	@Override
	public void onClick(View v) {
		// Selects the clicked button and clears the other five, so only one volume stays selected.
		v.setSelected(true);
		if (!findViewById(R.id.Button02).equals(v)) {
			findViewById(R.id.Button02).setSelected(false);
		}
		if (!findViewById(R.id.Button04).equals(v)) {
			findViewById(R.id.Button04).setSelected(false);
		}
		if (!findViewById(R.id.button1).equals(v)) {
			findViewById(R.id.button1).setSelected(false);
		}
		if (!findViewById(R.id.Button2).equals(v)) {
			findViewById(R.id.Button2).setSelected(false);
		}
		if (!findViewById(R.id.Button3).equals(v)) {
			findViewById(R.id.Button3).setSelected(false);
		}
		if (!findViewById(R.id.Button5).equals(v)) {
			findViewById(R.id.Button5).setSelected(false);
		}
	}
}
