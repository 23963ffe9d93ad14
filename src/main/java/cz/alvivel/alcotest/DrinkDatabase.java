/*
 * Stores drink records, each a type and a drink time, in one SQLite table, and saves and loads
 * them as arrays of per-slot drink lists. saveDrinks replaces the whole table with the drinks of
 * every non-null slot. fillDrinks reads the drinks after a start time and sorts them back into
 * 15-minute slots. The other methods delete one row, delete all rows, or check whether a drink
 * time is present.
 */
package cz.alvivel.alcotest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.alvivel.data.Drink;

import java.util.ArrayList;

public class DrinkDatabase extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private static final String CACHE = "drinksDb";

	// Database creation sql statement
	private static final String TABLE_CREATE = "CREATE TABLE " + CACHE + " ( "
			+ "id integer primary key autoincrement," + "type integer ,"
			+ "drinktime REAL " + ");";

	public DrinkDatabase(Context context) {
		super(context, CACHE, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 
	}

	/**
	 * Each non-null element of arr must be an ArrayList<Drink>. Existing rows are deleted first,
	 * then all inserts run in one transaction, which is committed before the database is closed.
	 */
	public synchronized void saveDrinks( Object arr[]) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(CACHE, null, null);
		db.beginTransaction();
		for (int i = 0; i < arr.length; i++) {
			if(arr[i] != null) {
			ArrayList<Drink> drinks = (ArrayList<Drink>) arr[i];
			for (Drink drink : drinks) {
					ContentValues values = new ContentValues();
					values.put("type", drink.getType());
					values.put("drinktime", drink.getTime());
					db.insert(CACHE, null, values);
			}
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public synchronized void fillDrinks( Object[] arr, long startTime, Drink myDrink){
		SQLiteDatabase db = this.getReadableDatabase();
		String sel = "drinktime" + " > " +startTime;
		// With no column list, columns come back in table order, so index 1 is type and index 2 is
		// drinktime below.
		Cursor cursor = db.query(CACHE, null, sel, null, null, null,null);
		ArrayList<Drink> all = new ArrayList<Drink>();
		while (cursor.moveToNext()) {
			Drink d = new Drink(cursor.getInt(1));
			d.setTime(cursor.getLong(2)); 
			// Custom drinks take their volume and percent from myDrink.
			if(d.getType() == Drink.MYDRINK) {
				d.setVolumeInMl(myDrink.getVolumeInMl());
				d.setVolumePercent(myDrink.getVolumePercent());
			}
			all.add(d);
		}
		cursor.close();
		db.close();
		for (Drink drink : all) {
			// index of the 15-minute slot after startTime
			float local = (float)(drink.getTime()-startTime)/1000F/60F/15F;
			// The cast truncates: a drink 40 minutes after startTime gives 2.67, which is slot 2.
			int pos = (int) local;
			// Drinks past the last slot are skipped, and a slot's list is created only when its
			// first drink arrives.
			if(local < arr.length) {
				ArrayList<Drink> d = (ArrayList<Drink>) arr[pos];
				if(d == null) { 
					d = new ArrayList<Drink>();
					arr[pos] = d;
				}
				d.add(drink);
			}
		}
		
	}
	public void deleteItem(String itemId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(CACHE, "id=?", new String[] { itemId });
		db.close();
	}

	public void clear() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(CACHE, null, null);
		db.close();
	}

	public synchronized boolean containsItem(long drinkTime,
			SQLiteDatabase db) {
		// When db is null, a readable database is opened here and closed afterwards; a db passed
		// in is left open for the caller. Returns true if any row has exactly this drinktime.
		boolean close = false;
		if (db == null) {
			db = this.getReadableDatabase();
			close = true;
		}
		boolean result = false;
		Cursor cursor = db.query(CACHE, null, "drinktime" + "=" + drinkTime
				+ " ", null, null, null, null);
		while (cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		if (close)
			db.close();
		return result;
	}
}
