/*
 * Models one drink by its type code, stamped with its creation time. It maps the type to an icon
 * and to an alcohol estimate in grams. Only MYDRINK reads the volume and percent fields. Any code
 * outside the constants falls back to the beer icon and 20 g.
 */
package cz.alvivel.data;

import cz.alvivel.alcotest.R;

public class Drink {

	public static final int BEER = 0;
	public static final int BEERSMALL = 1;
	public static final int WINE = 2;
	public static final int DRINK04 = 3;
	public static final int DRINK02 = 4;
	public static final int MYDRINK = 5;
	
	/**
	 * Holds one of the six constants above.
	 */
	private int type; //0 beer, 1 beer small, 2 wine
	
	
	private float volumeInMl;
	private int volumePercent;
	private long time;
	
	public Drink(int type){
		this.type = type;
		// Creation time in epoch milliseconds, which setTime can overwrite.
		setTime(System.currentTimeMillis()); 
	}
	
	
	
	public int getImageResource(){
		// BEER and any unlisted code keep this icon.
		int id = R.drawable.icon_beer;
		switch (type) {
		case BEERSMALL:
			id = R.drawable.icon_beer_small;
			break;
		case WINE:
			id = R.drawable.icon_wine;
			break;
			
		case DRINK04:
			id = R.drawable.icon_drink_04;
			break;
		case DRINK02:
			id = R.drawable.icon_drink_02;
			break;
		case MYDRINK:
			id = R.drawable.icon_drink_my;
			break;

		default:
			break;
		}
		return id;
	}
	
	public float getAlcoholInGrams(){
		// BEER and any unlisted code keep 20 g.
		float alco = 20f;
		switch (type) {
		case BEERSMALL:
			alco = 12f;
			break;
		case WINE:
			alco = 12f * 0.8f;
			break;
		case DRINK04:
			alco = 16f * 0.8f;
			break;
		case DRINK02:
			alco = 8f * 0.8f;
			break;
		case MYDRINK:
			// 500 ml at 5 % gives 500 * 5 * 0.8 / 100 = 20 g. With unset fields, both are zero and
			// the result is 0.
			alco = volumeInMl * (float)volumePercent * 0.8f / 100.0f;
			break;

		default:
			break;
		}
		return alco;
	}
	
	public void setVolumeInMl(float volumeInMl) {
		this.volumeInMl = volumeInMl;
	}
	public float getVolumeInMl() {
		return volumeInMl;
	}
	
	public void setVolumePercent(int volumePercent) {
		this.volumePercent = volumePercent;
	}
	
	public int getVolumePercent() {
		return volumePercent;
	}
	
	public int getType() {
		return type;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}
}
