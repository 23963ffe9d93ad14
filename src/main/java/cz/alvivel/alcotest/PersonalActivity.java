/*
 * Collects the user's sex, age and weight and saves them to the shared preferences from the base
 * activity as "isman", "vek" and "vaha". Each seek bar shows and stores its progress plus an
 * offset: 18 for age and 40 for weight. Loading the saved values subtracts the same offsets, so
 * they round-trip. Touches on the two motion layouts are passed to the matching seek bar, and each
 * progress label is scrolled to follow its thumb. When the screen is opened with the "first"
 * extra, saving also starts MainActivity before this screen closes.
 */
package cz.alvivel.alcotest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class PersonalActivity extends BaseActivity {

	/**
	 * True only if the launching intent carries "first" set to true; otherwise it defaults to
	 * false.
	 */
	private boolean firstSettings;

	private LinearLayout vekLayout;
	private LinearLayout vahaLayout;
	private SeekBar seekVaha;
	private SeekBar seekVek;
	private HorizontalScrollContainer scrollVek;
	private HorizontalScrollContainer scrollVaha;
	private MotionRelativeLayout motionLayoutVaha;
	private MotionRelativeLayout motionLayoutVek;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal);

		findViewById(R.id.TextViewMuz).setSelected(true);
		
		firstSettings = getIntent().getBooleanExtra("first", false);

		findViewById(R.id.imageButtonMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});

		// The two sex labels act as a pair: tapping one selects it and clears the other, so
		// exactly one stays selected.
		findViewById(R.id.textViewZena).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				findViewById(R.id.TextViewMuz).setSelected(false);
			}
		});
		
		findViewById(R.id.TextViewMuz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				findViewById(R.id.textViewZena).setSelected(false);
			}
		});
		
		vahaLayout = (LinearLayout) findViewById(R.id.vahaLayout);
		scrollVaha = (HorizontalScrollContainer) findViewById(R.id.horizontalScrollView1);
		motionLayoutVaha = (MotionRelativeLayout) findViewById(R.id.MotionrelativeLayout1);
		motionLayoutVaha.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					vahaLayout.findViewById(R.id.textViewProgress).setSelected(true);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					vahaLayout.findViewById(R.id.textViewProgress).setSelected(false);
				}
				return seekVaha.onTouchEvent(event);
			}
		});
		seekVaha = (SeekBar) findViewById(R.id.seekBarVaha);
		// Runs before the listener is attached, so it does not update the label; the saved value
		// is applied at the end of onCreate.
		seekVaha.setProgress(0);//default 0
		seekVaha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				((TextView)vahaLayout.findViewById(R.id.textViewProgress)).setText((progress+40)+"");
				
				if(fromUser) {
					// Width 500, max 100 and progress 30 give 150, so the label moves 150 pixels
					// right.
					int scroll = seekVaha.getWidth() * progress / seekVaha.getMax();
					vahaLayout.scrollTo(-scroll, 0);
				} else {
					// the bar may not be laid out yet, so scroll once it is
					vahaLayout.post(new Runnable() {
						public void run() {
							int scroll = seekVaha.getWidth() * progress / seekVaha.getMax();
							vahaLayout.scrollTo(-scroll, 0);
						}
					});
				}
			}
		});

		
		vekLayout = (LinearLayout) findViewById(R.id.veklayout);
		scrollVek = (HorizontalScrollContainer) findViewById(R.id.HorizontalScrollContainer02);
		motionLayoutVek = (MotionRelativeLayout) findViewById(R.id.MotionRelativeLayout2);
		motionLayoutVek.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					vekLayout.findViewById(R.id.textViewProgress).setSelected(true);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					vekLayout.findViewById(R.id.textViewProgress).setSelected(false);
				}
				return seekVek.onTouchEvent(event);
			}
		});
		seekVek = (SeekBar) findViewById(R.id.SeekBarVek);
		seekVek.setProgress(0);
		seekVek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				((TextView)vekLayout.findViewById(R.id.textViewProgress)).setText((progress+18)+"");

				if(fromUser) {
					int scroll = seekVek.getWidth() * progress / seekVek.getMax();
					vekLayout.scrollTo(-scroll, 0);
				} else {
					// the bar may not be laid out yet, so scroll once it is
					vekLayout.post(new Runnable() {
						public void run() {
							int scroll = seekVek.getWidth() * progress / seekVek.getMax();
							vekLayout.scrollTo(-scroll, 0);
						}
					});
				}
			}
		});
		
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalActivity.this.finish();
			}
		});

		findViewById(R.id.buttonsave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor ed = pref.edit();
				// Stores true for the male label and false for the female one, since exactly one
				// of them is selected.
				ed.putBoolean("isman", findViewById(R.id.TextViewMuz).isSelected());
				// Stores the absolute age and weight, not the raw progress.
				ed.putInt("vek", seekVek.getProgress()+18);
				ed.putInt("vaha", seekVaha.getProgress()+40);
				ed.commit();
				
				Toast.makeText(PersonalActivity.this, "Nastavení uloženo", Toast.LENGTH_LONG).show();
				
				// On first-time setup, continues to MainActivity; otherwise it only returns to the
				// previous screen.
				if(firstSettings) {
					startActivity(new Intent(PersonalActivity.this, MainActivity.class));
				}
			
				PersonalActivity.this.finish();					
			}
		});
		
		findViewById(R.id.TextViewMuz).setSelected(true);//default
		// Overrides the default only when a value was saved before, so the false fallback in
		// getBoolean is never used.
		if(pref.contains("isman")) {
			findViewById(R.id.TextViewMuz).setSelected(pref.getBoolean("isman", false));
			findViewById(R.id.textViewZena).setSelected(!pref.getBoolean("isman", false));
		}
		// Converts the stored age back to progress, so 25 becomes 7 and a missing value becomes 0.
		// This fires the listener with fromUser false.
		seekVek.setProgress(pref.getInt("vek", 18) - 18);//default 18
		// The weight is converted the same way, so a stored 70 becomes progress 30.
		seekVaha.setProgress(pref.getInt("vaha", 40) - 40);//default 0
	}
}
