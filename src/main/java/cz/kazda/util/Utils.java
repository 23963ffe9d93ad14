/*
 * Formats small numbers with a leading zero for clock-style display.
 */
package cz.kazda.util;

public class Utils {

	/**
	 * Pads numbers below 10 with a leading zero, e.g. 7 gives "07".
	 */
	public static String getTwoDigitsString(int number) {
		return (number < 10 ? "0" : "") + number;
	}
}
