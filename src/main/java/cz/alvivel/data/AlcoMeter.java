/*
 * Estimates remaining alcohol and clearing time from body weight. Elimination is klgs * 0.135 / 60
 * grams per minute. The list arrays hold one slot per 15-minute step, each null or an ArrayList of
 * Drink.
 */
package cz.alvivel.data;

import java.util.ArrayList;

public class AlcoMeter {

	/**
	 * At 80 kg the rate is 0.18 g/min, so 20 g clears in 20 / 0.18 ≈ 111 minutes, truncated.
	 */
	public static int getClearTime(float alcoInGram, int klgs){
		float alcoPerMin = (float)klgs * 0.135f / 60.0f;
		float time = alcoInGram / alcoPerMin;
		return (int)(time);
	}
	
	
	/**
	 * Adds each slot's drinks, then burns 15 minutes' worth, floored at zero. Once the level falls
	 * within one step's burn, shortTime records the minute it would reach zero. A later drink
	 * resets it to 0.
	 */
	public static int getClearTime(Object[] list, int klgs, float alcoTime, boolean isMan, int minuteLength){
		int time = 0;
		float alcoInGrams = 0;
		float alcoPerMin = (float)klgs * 0.135f / 60.0f;
		
		int shortTime = 0;
		
		
		for(int i = 0; i < list.length; i++){
			time+=15;
			if(list[i] != null){
				for(Drink drink : (ArrayList<Drink>)list[i]){
					alcoInGrams += drink.getAlcoholInGrams();
					shortTime = 0;
				}
			}
			alcoInGrams -= 15.0f * alcoPerMin;
			if(alcoInGrams < 0) alcoInGrams = 0;
			
			if(alcoInGrams > 0 && alcoInGrams <= 15 * alcoPerMin && shortTime == 0){
				float addTime = alcoInGrams / alcoPerMin;
				shortTime = time + (int)addTime;
			}
		}
		System.out.println("end");
		// If alcohol is still left after the last slot, the rest is extrapolated. With 4 slots (60
		// min) and 9 g left at 0.18 g/min, this gives 60 + 50 = 110.
		if(alcoInGrams > 0){
			float addTime = alcoInGrams / alcoPerMin;
			shortTime = time + (int)addTime;
		}
		return shortTime;
	}
	
	
	/**
	 * Sums every drink in every non-null slot, with nothing eliminated.
	 */
	public static float getAllGrams(Object[] list, int klgs){
		float alco = 0;
		for(int i = 0; i < list.length; i++){
			if(list[i] != null){
				for(Drink drink : (ArrayList<Drink>)list[i]){
					alco += drink.getAlcoholInGrams();
				}
			}
		}
		return alco;
	}
	
	/**
	 * Stops after processing slot index minuteLength. For example, 2 covers slots 0, 1 and 2.
	 */
	public static float getActualGrams(Object[] list, int klgs, boolean isMan, int minuteLength){
		float alco = 0;
		
		for(int i = 0; i < list.length; i++){
			if(list[i] != null){
				for(Drink drink : (ArrayList<Drink>)list[i]){
					alco += drink.getAlcoholInGrams();
				}
			}
			
			float alcoPerMin = (float)klgs * 0.135f / 60.0f;
			alco -= 15.0f * alcoPerMin;
			if(alco < 0) alco = 0;
			if(i == minuteLength) break;
			
		}
			
		return alco;
	}
	
}
