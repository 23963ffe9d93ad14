/*
 * Records drinks on a timeline of quarter-hour slots and shows an estimate of blood alcohol and of
 * the time the user will be sober again. MainActivity holds the array times, whose 264 slots start
 * at yesterday 00:00. Each slot is null or a list of Drink. A wheel selects the slot in
 * selectedItem. The drink buttons call addDrink, which puts an icon in that slot's row and stores
 * the drink, then calls refreshBar. refreshBar asks AlcoMeter for the sober time and updates the
 * top bar and the info panel. onResume sets startTime and loads the slots from DrinkDatabase, and
 * onDestroy saves them and may send a usage report over HTTP on a background thread.
 */
package cz.alvivel.alcotest;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cz.kazda.util.TimeUtils;
import cz.kazda.util.Utils;
import cz.alvivel.alcotest.adapter.MainWheelAdapter;
import cz.alvivel.data.AlcoMeter;
import cz.alvivel.data.Drink;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import kankan.wheel.widget.OnScrollingListener;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * As a wheel listener it keeps selectedItem and the side indicator in step with the wheel, and
 * scrolls the content with the wheel's scroll offset. As a touch listener it hands touches on the
 * scroll view to the wheel, so dragging the content also turns the wheel.
 */
public class MainActivity extends BaseActivity implements OnWheelScrollListener,OnWheelChangedListener, OnScrollingListener,OnTouchListener{

	private WheelView wheel;
	/**
	 * Slot index the next drink goes into: hour*4 + 96 + minute/15, so today's slots are 96 to
	 * 191. onChanged, onScrollingFinished, onResume and clearAlcohol each set it.
	 */
	private int selectedItem;
	/**
	 * Child 0 marks the left column, child 2 the right column, and child 1 is shown while the
	 * wheel scrolls.
	 */
	private ViewFlipper indicator;
	/**
	 * Rows for even slots live in left and rows for odd slots in right, and each row's tag is its
	 * slot index as a string.
	 */
	private LinearLayout left;
	private LinearLayout right;
	private LinearLayout contentLayout;
	private int padding;
	private WheelView scrollingWheel;
	/**
	 * Slot i covers the quarter hour that starts i*15 minutes after startTime. Each entry is null
	 * until a drink is added, then an ArrayList of Drink. It is replaced, not cleared, on a change
	 * of day and in clearAlcohol.
	 */
	private Object[]times = new Object[264];
	/**
	 * Time the activity was created, reported as the session start in createReportUrl.
	 */
	private Calendar start;
	/**
	 * Millis of yesterday 00:00, the start of slot 0. 0 means the slots have not been loaded yet,
	 * and onResume loads them then.
	 */
	private long startTime;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		start = Calendar.getInstance();
		updateTopbar(System.currentTimeMillis(), System.currentTimeMillis());
    	wheel = (WheelView) findViewById(R.id.wheel);
    	wheel.addChangingListener(this);
    	wheel.setOnScrollingListener(this);
    	wheel.setViewAdapter(new MainWheelAdapter(getLayoutInflater()));
    	wheel.addScrollingListener(this);
    	wheel.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});
    	// 30 dp in pixels; half of it offsets the content scroll in onScroll.
    	padding = (int) (30*getResources().getDisplayMetrics().density);
    	findViewById(R.id.scrollView1).setOnTouchListener(this);
    	indicator = (ViewFlipper) findViewById(R.id.viewFlipper1);
    	left = (LinearLayout) findViewById(R.id.leftcontent);
    	right = (LinearLayout) findViewById(R.id.rightcontent);
    	
    	contentLayout = (LinearLayout) findViewById(R.id.contentlayout);
    	int counter = 0;
    	// 132 rows per column give 264 rows, one for each slot in times. counter alternates
    	// between the columns, so left gets tags 0, 2, 4… and right gets 1, 3, 5…, which is why
    	// index%2 picks the column in addDrink.
    	for(int i=0;i<132;i++){
    		LinearLayout vl = (LinearLayout) getLayoutInflater().inflate(R.layout.lineleft,null);
    		vl.setTag(""+(counter++));
    		left.addView(vl);
    		LinearLayout vr = (LinearLayout) getLayoutInflater().inflate(R.layout.lineright,null);
    		vr.setTag(""+(counter++));
    		right.addView(vr);
    	}
    	

		findViewById(R.id.imageButtonInfo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening the panel refreshes it first so it shows current values; a second tap
				// hides it.
				if(findViewById(R.id.linearLayoutInfo).isShown()){
					findViewById(R.id.linearLayoutInfo).setVisibility(View.INVISIBLE);
				}else{
					findViewById(R.id.linearLayoutInfo).setVisibility(View.VISIBLE);
					refreshInfo();
				}
				
			}
		});

		findViewById(R.id.linearLayoutInfo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.linearLayoutInfo).setVisibility(View.INVISIBLE);
				
			}
		});
		
		
		findViewById(R.id.imageButtonMenu).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenu();
				
			}
		});
		

    	registerForContextMenu(findViewById(R.id.textViewMuj));
    	
    	findViewById(R.id.textViewMuj).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "drinkset" flag is written by either button of the drink dialog, so the
				// dialog appears only on taps before one of them is pressed.
				addDrink(getMyDrink());
				if (!pref.contains("drinkset"))
					showDrinkInfo();
			}
		});
    	
    	findViewById(R.id.TextViewPanakMaly).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addDrink(new Drink(Drink.DRINK02));
			}
		});

    	findViewById(R.id.TextViewPanak).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addDrink(new Drink(Drink.DRINK04));
			}
		});

    	findViewById(R.id.TextViewWine).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addDrink(new Drink(Drink.WINE));
			}
		});
		

    	findViewById(R.id.TextViewBeerSmall).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addDrink(new Drink(Drink.BEERSMALL));
			}
		});

    	findViewById(R.id.TextViewBeer).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addDrink(new Drink(Drink.BEER));
			}
		});

	}
	
	

	/**
	 * Picks a symptom text by the per-mille range. Each test uses strict bounds, so 0 and values
	 * equal to a bound such as 1 or 2 match no range and return the empty string.
	 */
	protected String getPriznaky(float promile) {
		if (promile >0 && promile < 0.4)
			return "Snadněji navazujete kontakty, jste uvolněnější.";
		if (promile >0.4 && promile < 0.6)
			return "Intenzivněji vnímáte emoce, intenzivněji prožíváte.";
		if (promile >0.6 && promile < 0.8)
			return "Přestáváte vnímat rizika, zvyšuje se riziko úrazu.";
		if (promile >0.8 && promile < 0.9)
			return "Ztrácíte rovnováhu, máte problém přestat pít.";
		if (promile >0.9 && promile < 1)
			return "Možná budete mít zítra okno, hůř vidíte a reagujete.";
		if (promile >1 && promile < 1.3)
			return "Váš pohyb je horší, riziko autonehody je 10x vyšší.";
		if (promile >1.3 && promile < 1.7)
			return "Můžete být agresivní, pokud sednete za volant, asi zemřete.";
		
		if (promile >1.7 && promile < 2)
			return "Pociťujete nejspíš nevolnost, necítíte bolest, budete mít okno.";
		if (promile >2 && promile < 2.5)
			return "Vaše tělesné a duševní funkce skoro nefungují, stejně smysly.";
		if (promile >2.5 && promile < 3)
			return "Máte problém toto přečíst, možná jste v bezvědomí a umíráte.";
		if (promile >3 && promile < 3.5)
			return "Nevnímáte okolí. Možná přestanete dýchat a zemřete.";
		if (promile >3.5 && promile < 4.5)
			return "Jste v kómatu, velice pravděpodobně zemřete.";
		if (promile >4.5)
			return "Otrávili jste se, polovina lidí je v tuto chvíli po smrti.";
		return "";
		
	}

	/**
	 * Adds a newly chosen drink to the slot currently selected on the wheel.
	 */
	protected void addDrink(Drink drink) {
		addDrink(drink,true,selectedItem);
		
	}

	/**
	 * Shows a drink in slot index and, when isNewDrink, stamps its time and stores it in the
	 * slot's list. With isNewDrink false, onResume redraws drinks already in times. A row shows at
	 * most three icons; further drinks of a type already shown are merged into one icon whose
	 * counter counts them.
	 */
	protected void addDrink(Drink drink,boolean isNewDrink,int index) {
		// The time is 5 s after the slot start. Example: slot 178 gives startTime + 178*900000 +
		// 5000, which is 20:30:05 today.
		if(isNewDrink) drink.setTime(startTime+index*15*60*1000+5000);
		if(times[index]==null)times[index] = new ArrayList<Drink>();
		// Counts the distinct types in the slot other than this drink's type. With beer, wine and
		// a small shot already there, another beer sees 2 and goes on, but a shot of type DRINK04
		// sees 3 and gets the warning.
		if(getCountTypes(((ArrayList<Drink>) times[index]), drink.getType())>2){
			// show Warning!
			showWarningInfo();
			
		}else{
			LinearLayout itemLayout;
			if(index%2==0)
				itemLayout = (LinearLayout) left.findViewWithTag(""+index);
			else
				itemLayout = (LinearLayout) right.findViewWithTag(""+index);
			View v = getLayoutInflater().inflate(R.layout.drink,null);
			v.setTag(drink);
			v.setBackgroundResource(drink.getImageResource());
			
			LinearLayout line = (LinearLayout) itemLayout.findViewById(R.id.linearLayout1);
			// A new icon is added only while the row has room and this type has no visible counter
			// yet; a grouped type always adds to its counter. Even slots insert at the front and
			// odd slots append, so icons grow away from the middle.
			if(line.getChildCount()<3 && !isGrouped(line,drink.getType())){// můžeme přidat novou ikonku
				if(index%2==0)
					line.addView(v,0);
				else 
					line.addView(v);
			}else{
				// count is the number of icons of this type before duplicates beyond the first are
				// removed.
				int count = groupViewByTypes(line,drink.getType());
				// On the left column the first matching icon is taken and on the right the last
				// one.
				TextView drinkCounter = findCounterView(line,drink,index%2==0);
				if(drinkCounter ==null){
					// No icon of this type and a full row: every type in the slot is merged first
					// to free space. If the row is still full, the new drink is warned about and
					// is not added to the slot's list.
					groupAll(line,(ArrayList<Drink>) times[index]);
					if(line.getChildCount()>=3){
						showWarningInfo();
						return;
					}
					if(index%2==0)
						line.addView(v,0);
					else 
						line.addView(v);
				}else{
					drinkCounter.setVisibility(View.VISIBLE);
					int counter = Integer.parseInt(drinkCounter.getText().toString());
					counter=counter+1;
					// The new text is n + count, where n was the text: one for the added drink
					// plus one for each icon just merged away. Example: two beer icons and a
					// counter reading 1 give 1 + 1 + 1 = 3.
					drinkCounter.setText(String.valueOf(counter+(count-1)));
				}
				
			}
			
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Drink drink = (Drink) v.getTag();
					// The icon's parent is the row's icon line, whose parent is the row tagged
					// with the slot index.
					int index = Integer.parseInt(((View)v.getParent().getParent()).getTag().toString());
					if(times[index]!=null){
						// A merged icon carries only one Drink object. When that object is no
						// longer in the list, removeDrink takes out the last entry with the same
						// type.
						boolean removed = ((ArrayList<Drink>) times[index]).remove(drink);
						if(!removed){
							removeDrink(((ArrayList<Drink>) times[index]),drink,index%2==0);
						}
					}
					TextView counter = (TextView) v.findViewById(R.id.textView1);
					int c = Integer.parseInt(counter.getText().toString());
					// A counter above 1 is decremented and hidden once it reaches 1; a single icon
					// is removed from its row.
					if(c>1){
						counter.setText(""+(c-1));
						if(c==2)counter.setVisibility(View.INVISIBLE);
					}else{
						LinearLayout ln = ((LinearLayout)v.getParent());
						ln.removeView(v);
					}
					refreshBar();
					
				}
			});
			
			// Stored only after the view work succeeds, so a warned-about drink never enters
			// times.
			if(isNewDrink)((ArrayList<Drink>) times[index]).add(drink);
			refreshBar();
		}
	}


	/**
	 * True when an icon of this type already shows its counter, meaning the type is grouped in
	 * this row.
	 */
	private boolean isGrouped(LinearLayout line, int type) {
		for(int i = 0;i<line.getChildCount();i++){
			View v = line.getChildAt(i);
			Drink drink = (Drink) v.getTag();
			if(drink.getType() == type){
				if(v.findViewById(R.id.textView1).getVisibility()==View.VISIBLE)
					return true;
			}
		}
		return false;
	}



	/**
	 * Collapses each type in the slot's list to one icon and adds the removed icons to that icon's
	 * counter. A type already down to one icon has count 1 and is left as it is.
	 */
	private void groupAll(LinearLayout line, ArrayList<Drink> times) {
		for (Drink drink : times) {
			int count = groupViewByTypes(line, drink.getType());
			if(count>1){
				TextView drinkCounter = findCounterView(line,drink,selectedItem%2==0);
				int counter = Integer.parseInt(drinkCounter.getText().toString());
				counter=counter+(count-1);					
				drinkCounter.setVisibility(View.VISIBLE);
				drinkCounter.setText(String.valueOf(counter));
			}
			
		}
	}



	/**
	 * Keeps the first icon of the type, removes the rest and returns how many there were. Removal
	 * happens after the scan so the loop indexes stay valid.
	 */
	private int groupViewByTypes(LinearLayout line, int type) {
		int count = 0;
		ArrayList<View> toDelete = new ArrayList<View>();
		for(int i = 0;i<line.getChildCount();i++){
			View v = line.getChildAt(i);
			Drink drink = (Drink) line.getChildAt(i).getTag();
			if(drink.getType() == type){
				count++;
				if(count>1)toDelete.add(v);
			}
		}
		for(View v : toDelete){
			line.removeView(v);
		}
		return count;
	}



	/**
	 * Hashtable keys make each type count once.
	 */
	private int getCountTypes(ArrayList<Drink> drinks,int withoutType) {
		Hashtable<Integer,String> table = new Hashtable<Integer, String>();
		for (Drink drink : drinks) {
			if(drink.getType() != withoutType)
				table.put(drink.getType(), "");
		}
		
		return table.size();
	}
	
	/**
	 * Counts entries of a type over all slots, for the usage report.
	 */
	private int getAllCountTypes(int type) {
		int count = 0;
		for(int i=0;i<times.length;i++){
			if(times[i]!=null){		
				ArrayList<Drink> drinks = (ArrayList<Drink>) times[i];
				for (Drink drink : drinks) {
					if(drink.getType() == type)
						count++;
				}
			}
		}
		return count;
	}



	/**
	 * Returns null when no icon of the type is in the row, and callers use that to decide between
	 * a new icon and a counter.
	 */
	private TextView findCounterView(LinearLayout line, Drink drink,boolean left) {
		View v = null;
		for(int i=0;i<line.getChildCount();i++){
			if(((Drink)line.getChildAt(i).getTag()).getType()==drink.getType()){
				v = line.getChildAt(i);	
				if(left)break;
			}
		}
		if(v == null) return null;
		return (TextView) v.findViewById(R.id.textView1);
	}

	/**
	 * The type is matched against each entry and the last match is removed.
	 */
	protected void removeDrink(ArrayList<Drink> drinks,Drink drink,boolean left) {
		int remove = 0;
		for(int i=0;i< drinks.size();i++){
			Drink d = drinks.get(i);
			if(d.getType()==drink.getType()){
				remove = i;
			}
		}
		drinks.remove(remove);
		
	}



	/**
	 * currentTime is the slot index of now in the same numbering as selectedItem. Example: 20:37
	 * gives 20*4 + 96 + 37/15 = 178. The sober time is startTime plus the minutes AlcoMeter
	 * returns.
	 */
	protected void refreshBar() {
		Calendar cal = Calendar.getInstance();
		int currentTime = cal.get(Calendar.HOUR_OF_DAY)*4+24*4;
		currentTime+=cal.get(Calendar.MINUTE)/15;
		cal.setTimeInMillis(startTime);
    	int minutes = AlcoMeter.getClearTime(times,pref.getInt("vaha", 80),getKoeficient(pref.getInt("vek", 30)),pref.getBoolean("isman", true),currentTime);
    	long start = getFirstDrinkTime();
    	cal.add(Calendar.MINUTE, minutes);
    	// The bar runs from the first stored drink to the sober time. With no drinks both ends
    	// show now.
    	if(start !=-1)
    		updateTopbar(start, cal.getTimeInMillis());
    	else
    		updateTopbar(System.currentTimeMillis(), System.currentTimeMillis());
    	// updateTopbar runs first, so refreshInfo can then blank the end time when the level is
    	// over 5.
    	refreshInfo();
		
	}



	/**
	 * Scans slots from 0 upward and returns the time of the first entry in the earliest non-empty
	 * list, or -1 when none holds a drink.
	 */
	private long getFirstDrinkTime() {
		for(int i=0;i<times.length;i++){
			if(times[i]!=null){		
				ArrayList<Drink> drinks = (ArrayList<Drink>) times[i];
				for (Drink drink : drinks) {
					return drink.getTime();
				}	
			}
		}
		
		return -1;
	}



	/**
	 * Fills the info panel: the sober date as day.month. hour:minute, the total grams, and the
	 * current per mille derived from the grams still in the body.
	 */
	private void refreshInfo() {
		Calendar cal = Calendar.getInstance();
		int currentTime = cal.get(Calendar.HOUR_OF_DAY)*4+24*4;
		currentTime+=cal.get(Calendar.MINUTE)/15;
		cal.setTimeInMillis(startTime);
    	int minutes = AlcoMeter.getClearTime(times,pref.getInt("vaha", 80),getKoeficient(pref.getInt("vek", 30)),pref.getBoolean("isman", true),currentTime);
    	cal.add(Calendar.MINUTE, minutes);
		((TextView)findViewById(R.id.textViewStrizlivy)).setText(Utils.getTwoDigitsString(cal.get(Calendar.DAY_OF_MONTH))+"."+Utils.getTwoDigitsString(cal.get(Calendar.MONTH)+1) + ". "+Utils.getTwoDigitsString(cal.get(Calendar.HOUR_OF_DAY))+":"+Utils.getTwoDigitsString(cal.get(Calendar.MINUTE)));
		NumberFormat dm = DecimalFormat.getInstance();
		dm.setMaximumFractionDigits(2);
		float grams = AlcoMeter.getAllGrams(times,pref.getInt("vaha", 80));
		((TextView)findViewById(R.id.TextViewAlcGram)).setText(String.valueOf(dm.format(grams)));
		Calendar calactual = Calendar.getInstance();
		float gramsactual = AlcoMeter.getActualGrams(times,pref.getInt("vaha", 80),pref.getBoolean("isman", true),currentTime);
		// Sex factor 0.75 for men and 0.66 for women; the female branch also switches the label to
		// the feminine form.
		float sex = 0.75f;
		if(!pref.getBoolean("isman", true)){
			sex = 0.66f;
			((TextView)findViewById(R.id.TextViewStrizlivyTExt)).setText("Znovu střízlivá");
		}else{
			((TextView)findViewById(R.id.TextViewStrizlivyTExt)).setText("Znovu střízlivý");
		}
		// Example: 20 g in an 80 kg man under 50 gives 20 / (80 * 0.75 * 1) ≈ 0.33 per mille.
		float promile = (gramsactual/(pref.getInt("vaha", 80)*sex*getKoeficient(pref.getInt("vek", 30))));
		((TextView)findViewById(R.id.TextViewHladina)).setText("Hladina alkoholu v "+TimeUtils.getTimeStampTimeString(calactual.getTimeInMillis())+" je ");
		((TextView)findViewById(R.id.TextViewPromile)).setText(dm.format(promile)+"‰");
		// At zero the symptoms and the sober label are hidden, and the sober field says the user
		// is sober now.
		if(promile==0){
			findViewById(R.id.TextViewPriznaky).setVisibility(View.GONE);
			findViewById(R.id.TextViewStrizlivyTExt).setVisibility(View.GONE);
			if(pref.getBoolean("isman", true))
				((TextView)findViewById(R.id.textViewStrizlivy)).setText("Nyní střízlivý");
			else
				((TextView)findViewById(R.id.textViewStrizlivy)).setText("Nyní střízlivá");
			
		}else{
			findViewById(R.id.TextViewStrizlivyTExt).setVisibility(View.VISIBLE);
			findViewById(R.id.TextViewPriznaky).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.TextViewPriznaky)).setText("Příznaky: "+getPriznaky(promile));
		}
		// Above 5 per mille the bubble and the progress bar turn red, the end time is replaced by
		// a drawable, and the day labels are hidden.
		if(promile>5){
			findViewById(R.id.textViewStrizlivy).setVisibility(View.GONE);
			findViewById(R.id.TextViewStrizlivyTExt).setVisibility(View.GONE);
			
			findViewById(R.id.linearLayout6).setBackgroundResource(R.drawable.info_bubble_red);
			((ImageView)findViewById(R.id.imageView2)).setImageResource(R.drawable.topbar_progress_red);
			findViewById(R.id.TextViewClear).setBackgroundResource(R.drawable.death);
			((TextView)findViewById(R.id.TextViewClear)).setText("");
			((TextView)findViewById(R.id.TextViewPriznaky)).setText("Pokud je zadána vaše skutečná konzumace, vyhledejte lékařskou pomoc.");
			findViewById(R.id.TextViewClearDay).setVisibility(View.INVISIBLE);
			findViewById(R.id.TextViewStartDay).setVisibility(View.INVISIBLE);
		}else{
			
			// The normal branch restores every view the red branch changed, so the panel recovers
			// once the level drops.
			if(promile>0){
				findViewById(R.id.TextViewStrizlivyTExt).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.TextViewStrizlivyTExt).setVisibility(View.GONE);
			}
			findViewById(R.id.textViewStrizlivy).setVisibility(View.VISIBLE);
			findViewById(R.id.linearLayout6).setBackgroundResource(R.drawable.info_bubble);
			((ImageView)findViewById(R.id.imageView2)).setImageResource(R.drawable.topbar_progress);
			findViewById(R.id.TextViewClear).setBackgroundDrawable(null);

		}
		
	}



	/**
	 * Age factor for the body-water estimate: under 50 gives 1, 50 to 59 gives 0.91, 60 to 69
	 * gives 0.86, and 70 and over gives 0.81.
	 */
	private float getKoeficient(int vek) {
		float f = 1f;
		if(vek<50)return f;
		if(vek >=50 && vek<60)
			return 0.91f;
		else if(vek>=60 && vek<70)
			return 0.86f;
		else if(vek>=70)
			return 0.81f;
		return f;
	}



	/**
	 * The local date of the calendar's time as days since 1970, so that days compare across the
	 * end of a year.
	 */
	private static long getDay(Calendar cal) {
		return (cal.getTimeInMillis()+cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET))/AlarmManager.INTERVAL_DAY;
	}

	/**
	 * Days are compared by getDay against today. A start on an earlier day shows "včera", the
	 * next day "zítra", and later days the date.
	 */
	private void updateTopbar(long startTime,long endTime) {
		TextView start = (TextView) findViewById(R.id.textViewStart);
		Calendar curr = Calendar.getInstance();
		long day = getDay(curr);
		curr.setTimeInMillis(startTime);
		if(getDay(curr)<day){
			((TextView) findViewById(R.id.TextViewStartDay)).setText("včera");
			findViewById(R.id.TextViewStartDay).setVisibility(View.VISIBLE);
		}
		else if (getDay(curr)==day)
			findViewById(R.id.TextViewStartDay).setVisibility(View.INVISIBLE);
		else {
			if( getDay(curr)>day+1)
				((TextView) findViewById(R.id.TextViewStartDay)).setText(Utils.getTwoDigitsString(curr.get(Calendar.DAY_OF_MONTH))+"."+Utils.getTwoDigitsString(curr.get(Calendar.MONTH)+1));
			else
				((TextView) findViewById(R.id.TextViewStartDay)).setText("zítra");
			findViewById(R.id.TextViewStartDay).setVisibility(View.VISIBLE);
		}
		
		start.setText(TimeUtils.getTimeStampTimeString(startTime));
		// The end label gets a day text only when the sober time falls after today: "zítra" for
		// the next day and the date for later days.
		curr.setTimeInMillis(endTime);
		TextView end = (TextView) findViewById(R.id.TextViewClear);
		if(getDay(curr)>day){
			if( getDay(curr)>day+1)
				((TextView) findViewById(R.id.TextViewClearDay)).setText(Utils.getTwoDigitsString(curr.get(Calendar.DAY_OF_MONTH))+"."+Utils.getTwoDigitsString(curr.get(Calendar.MONTH)+1));
			else
				((TextView) findViewById(R.id.TextViewClearDay)).setText("zítra");
			findViewById(R.id.TextViewClearDay).setVisibility(View.VISIBLE);
		}else
			findViewById(R.id.TextViewClearDay).setVisibility(View.INVISIBLE);

		end.setText(TimeUtils.getTimeStampTimeString(endTime));
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// The middle child stays shown until the scroll settles.
		indicator.setDisplayedChild(1);
		
	}

	@Override
	public void onScrollingFinished(WheelView wheelView) {
		// The settled item decides the column: even slots show child 0 and odd slots child 2.
		selectedItem = wheelView.getCurrentItem();
		if(selectedItem%2==0)
			indicator.setDisplayedChild(0);
		else
			indicator.setDisplayedChild(2);
		
	}

	@Override
	public void onChanged(WheelView wheelView, int oldValue, final int newValue) {
		selectedItem = newValue;
	}
	
	@Override
	public void onScroll(final int delta) {
		// Posted to the layout's queue so the scroll runs on the UI thread after the wheel's own
		// layout pass. Half the padding offsets the content against the wheel.
		contentLayout.post(new Runnable() {
			
			@Override
			public void run() {
				contentLayout.scrollTo(0, -delta+padding/2);
				
			}
		});
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning the wheel's result lets it consume the touch.
		return wheel.onTouchEvent(event);
	}
	
	  /**
	   * Explains the user's own drink once. Both buttons set "drinkset" and commit it, and the
	   * settings button also opens MyDrinkActivity.
	   */
	  public void showDrinkInfo() {
			final Dialog dialog = new Dialog(this);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_popup);
			// The title feature is requested before setContentView, as Android requires for window
			// features.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = getLayoutInflater().inflate(R.layout.drinkpopup,
					null);
			((TextView)layout.findViewById(R.id.textView2)).setText(Html.fromHtml(getResources().getString(R.string.popup)));
			layout.findViewById(R.id.buttonset).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							Intent i = new Intent(MainActivity.this,
									MyDrinkActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							Editor ed = pref.edit();
							ed.putBoolean("drinkset", true);
							ed.commit();
						}
					});

			layout.findViewById(R.id.Buttoncancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							Editor ed = pref.edit();
							ed.putBoolean("drinkset", true);
							ed.commit();
							
						}
					});
			dialog.setContentView(layout);

			WindowManager.LayoutParams params = dialog
					.getWindow().getAttributes();
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(
					params);
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			dialog.show();

		}
	  
	  /**
	   * Shown when a slot would hold a fourth distinct type or a full row cannot fit another icon.
	   * The text uses the male or female verb form from "isman".
	   */
	  public void showWarningInfo() {
			final Dialog dialog = new Dialog(this);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_warning);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = getLayoutInflater().inflate(R.layout.warningpopup,
					null);
			if(pref.getBoolean("isman", true))
				((TextView)layout.findViewById(R.id.textView2)).setText(Html.fromHtml("Opravdu jste vypil více, než <b>3 různé nápoje</b> za čtvrt hodiny?<br/><br/>Tak s tím jsme vážně nepočítali."));
			else
				((TextView) layout.findViewById(R.id.textView2))
						.setText(Html
								.fromHtml("Opravdu jste vypila více, než <b>3 různé nápoje</b> za čtvrt hodiny?<br/><br/>Tak s tím jsme vážně nepočítali."));
			layout.findViewById(R.id.buttonset).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							
						}
					});
			dialog.setContentView(layout);

			WindowManager.LayoutParams params = dialog
					.getWindow().getAttributes();
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(
					params);
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			dialog.show();

		}

	
	@Override
	public void onBackPressed() {
		// Back closes the info panel first and leaves the activity only when the panel is hidden.
		if(findViewById(R.id.linearLayoutInfo).isShown())
			findViewById(R.id.linearLayoutInfo).setVisibility(View.GONE);
		else
			super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE)/15*15);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		selectedItem = cal.get(Calendar.HOUR_OF_DAY)*4+24*4;
		selectedItem+=cal.get(Calendar.MINUTE)/15;
		// The wheel is capped at 259, four below the 264 slots.
		wheel.setMaxItem(259);
		wheel.setCurrentItem(selectedItem);
		// Rounding down to the quarter hour and then subtracting selectedItem quarters gives
		// midnight at the start of yesterday, the start of slot 0. Example: at 20:37 the time
		// becomes 20:30 and selectedItem is 178. 178 quarters are 44.5 hours, so it is yesterday
		// 00:00.
		long yesterday = cal.getTimeInMillis()-selectedItem*15*60*1000;
		// A resume on a later day than startTime was set for stores the slots and empties them,
		// so they are loaded again below from the new yesterday 00:00.
		if(startTime!=0 && startTime!=yesterday){
			new DrinkDatabase(this).saveDrinks(times);
			times = new Object[264];
			for(int i=0;i<times.length;i++)
				((LinearLayout) ((LinearLayout) (i%2==0?left:right).findViewWithTag(""+i)).getChildAt(0)).removeAllViews();
			startTime = 0;
		}
		// startTime is 0 on the first resume of this instance and after a change of day. Drinks
		// are then loaded from the database, and other resumes keep the in-memory slots.
		if(startTime==0){
			startTime = yesterday;
			new DrinkDatabase(this).fillDrinks(times, startTime, getMyDrink());
			for(int i=0;i<times.length;i++){
				if(times[i]!=null){		
					ArrayList<Drink> drinks = (ArrayList<Drink>) times[i];
					for (Drink drink : drinks) {
						addDrink(drink,false,i);
					}	
				}
			}
		}
		
		if(selectedItem%2==0)
			indicator.setDisplayedChild(0);
		else
			indicator.setDisplayedChild(2);
		refreshBar();
		refreshInfo();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// A long press on the user's own drink opens its settings instead of building a menu.
		Intent i = new Intent(MainActivity.this,MyDrinkActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("Save start");
		// Saves every slot before the report check so the stored drinks are in place whatever the
		// report does.
		new DrinkDatabase(this).saveDrinks(times);
		System.out.println("Save end");
		// "reporttime" changes only after a successful send in sendReport, so a failed send is
		// tried again on a later destroy once a day has passed since the last success. The network
		// call runs on its own thread, away from the UI thread.
		if(pref.getLong("reporttime", 0)<System.currentTimeMillis()-AlarmManager.INTERVAL_DAY)
		new Thread(){
			public void run() {
				String report = createReportUrl();
				sendReport(report);
			};
		}.start();
	}



	@Override
	protected void clearAlcohol() {
		// create report
		final String report = createReportUrl();
		// remove items from container
		times = new Object[264];
		int counter = 0;
		for(int i=0;i<132;i++){
    		((LinearLayout) ((LinearLayout) left.findViewWithTag(""+(counter++))).getChildAt(0)).removeAllViews();
    		((LinearLayout) ((LinearLayout) right.findViewWithTag(""+(counter++))).getChildAt(0)).removeAllViews();
    	}
		// redraw topbar
		refreshBar();
		// set default position of wheel
		Calendar cal =  Calendar.getInstance();
		cal.set(Calendar.MINUTE,cal.get(Calendar.MINUTE)/15*15);
		selectedItem = cal.get(Calendar.HOUR_OF_DAY)*4+24*4;
		selectedItem+=cal.get(Calendar.MINUTE)/15;
		wheel.setMaxItem(259);
		wheel.setCurrentItem(selectedItem);
		// send report
		new Thread(){
			public void run() {
				sendReport(report);
			};
		}.start();
	}



	/**
	 * Builds a GET URL from the profile, the session start in start, now, the sober time, total
	 * grams and the per-type counts over all slots. Each value goes through URLEncoder so spaces
	 * and separators stay within their parameter.
	 */
	private String createReportUrl() {
		Calendar cal = Calendar.getInstance();
		int currentTime = cal.get(Calendar.HOUR_OF_DAY)*4+24*4;
		currentTime+=cal.get(Calendar.MINUTE)/15;
		cal.setTimeInMillis(startTime);
    	// Same sober-time computation as refreshBar: startTime plus the minutes from AlcoMeter.
    	int minutes = AlcoMeter.getClearTime(times,pref.getInt("vaha", 80),getKoeficient(pref.getInt("vek", 30)),pref.getBoolean("isman", true),currentTime);
		cal.add(Calendar.MINUTE, minutes);
		
		float grams = AlcoMeter.getAllGrams(times,pref.getInt("vaha", 80));
		
		float sex = 0.75f;
		if(!pref.getBoolean("isman", true)){
			sex = 0.66f;
		}
		float promile = (grams/(pref.getInt("vaha", 80)*sex*getKoeficient(pref.getInt("vek", 30))));
		Drink my = getMyDrink();
		Calendar now = Calendar.getInstance();
		String url = "http://report.example/save.php?platforma=android" +
				"&id_aplikace="+URLEncoder.encode(getAppUserId())+//ID UŽIVATELE(TOKEN)
				"&pohlavi="+URLEncoder.encode(pref.getBoolean("isman", true)?"muz":"zena")+//POHLAVI
				"&vek="+URLEncoder.encode(pref.getInt("vek", 0)+"")+//VĚK
				"&hmotnost="+URLEncoder.encode(pref.getInt("vaha", 0)+"")+//HMOTNOST
				"&datum_start="+URLEncoder.encode(Utils.getTwoDigitsString(start.get(Calendar.DAY_OF_MONTH))+"."+Utils.getTwoDigitsString(start.get(Calendar.MONTH)+1))+//DATUM ZAHÁJENÍ
				"&cas_start="+URLEncoder.encode(Utils.getTwoDigitsString(start.get(Calendar.HOUR_OF_DAY))+":"+Utils.getTwoDigitsString(start.get(Calendar.MINUTE)))+//ČAS ZAHÁJENÍ
				"&datum_konec="+URLEncoder.encode(Utils.getTwoDigitsString(now.get(Calendar.DAY_OF_MONTH))+"."+Utils.getTwoDigitsString(now.get(Calendar.MONTH)+1))+//DATUM UKONČENÍ (NEBO AKTUÁLNÍ DATUM PŘI UKLÁDÁNÍ ZÁZNAMU)
				"&cas_konec="+URLEncoder.encode(Utils.getTwoDigitsString(now.get(Calendar.HOUR_OF_DAY))+":"+Utils.getTwoDigitsString(now.get(Calendar.MINUTE)))+//ČAS UKONČENÍ (NEBO AKTUÁLNÍ ČAS PŘI UKLÁDÁNÍ ZÁZNAMU)
				"&datum_strizlivost="+URLEncoder.encode(Utils.getTwoDigitsString(cal.get(Calendar.DAY_OF_MONTH))+"."+Utils.getTwoDigitsString(cal.get(Calendar.MONTH)+1))+//DATUM VYPOČÍTANÉHO ZNOVUZÍSKÁNÍ STŘÍZLIVOSTI
				"&cas_strizlivost="+URLEncoder.encode(Utils.getTwoDigitsString(cal.get(Calendar.HOUR_OF_DAY))+":"+Utils.getTwoDigitsString(cal.get(Calendar.MINUTE)))+//ČAS VYPOČÍTANÉHO ZNOVUZÍSKÁNÍ STŘÍZLIVOSTI
				"&mnozstvi="+URLEncoder.encode(grams+"")+//MNOŽSTVÍ ALKOHOLU
				"&mnozstvi_alkoholu="+URLEncoder.encode(grams+"")+//MNOŽSTVÍ ALKOHOLU od začátku
				"&pocet_n1="+URLEncoder.encode(getAllCountTypes(Drink.BEER)+"")+//POČET POLOŽEK TYPU PIVO Z CELÉ EVIDENCE
				"&pocet_n2="+URLEncoder.encode(getAllCountTypes(Drink.BEERSMALL)+"")+//POČET POLOŽEK TYPU MALÉ PIVO Z CELÉ EVIDENCE
				"&pocet_n3="+URLEncoder.encode(getAllCountTypes(Drink.WINE)+"")+//POČET POLOŽEK TYPU VINO Z CELÉ EVIDENCE
				"&pocet_n4="+URLEncoder.encode(getAllCountTypes(Drink.DRINK04)+"")+//POČET POLOŽEK TYPU PANÁK Z CELÉ EVIDENCE
				"&pocet_n5="+URLEncoder.encode(getAllCountTypes(Drink.DRINK02)+"")+//POČET POLOŽEK TYPU MALÝ PANÁK Z CELÉ EVIDENCE
				"&pocet_n6="+URLEncoder.encode(getAllCountTypes(Drink.MYDRINK)+"")+//POČET POLOŽEK TYPU MŮJ NÁPOJ Z CELÉ EVIDENCE
				"&n6_objem="+URLEncoder.encode(my.getVolumeInMl()+"")+//OBJEM MŮJ NÁPOJ
				"&n6_proc="+URLEncoder.encode(my.getVolumePercent()+"")+//PROCENTA MŮJ NÁPOJ
				""
				;
		System.out.println(url);
		return url;
	}
	
	/**
	 * Reads the whole response body, prints it, and only then stores "reporttime". Any exception
	 * is printed and leaves the timestamp unchanged.
	 */
	private void sendReport(String url){
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = client.execute(httpget);
			InputStream is = response.getEntity().getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int ln;
			while((ln=is.read(buff))>0){
				baos.write(buff,0,ln);
			}
			byte[] data = baos.toByteArray();
			System.out.println(new String(data));
			Editor ed = pref.edit();
			ed.putLong("reporttime", System.currentTimeMillis());
			ed.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The ID is made on first use from build fields and the current millis and stored under "ID",
	 * so later reports reuse the same value.
	 */
	private String getAppUserId() {
		String uid;
		if(pref.contains("ID"))
			uid = pref.getString("ID", "");
		else{
			uid = Build.DISPLAY+"-"+Build.MODEL+"-"+Build.MANUFACTURER+"-"+System.currentTimeMillis();
			Editor ed = pref.edit();
			ed.putString("ID", uid);
			ed.commit();
		}
		return uid;
	}

}
