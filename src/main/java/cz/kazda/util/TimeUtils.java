/*
 * Formats a millisecond time stamp as hours and minutes in the default time zone. Each part is
 * padded to two digits through Utils.
 */
package cz.kazda.util;

import java.util.Calendar;

public class TimeUtils {

	public static String getTwoDigitsString(int number) {
		return Utils.getTwoDigitsString(number);
	}

	/**
	 * The local time of the time stamp as "HH:mm".
	 */
	public static String getTimeStampTimeString(long timeStamp) {
		// Calendar.getInstance uses the current default zone, so the same stamp reads differently
		// after that zone changes.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		return getTwoDigitsString(cal.get(Calendar.HOUR_OF_DAY)) + ":"
				+ getTwoDigitsString(cal.get(Calendar.MINUTE));
	}
}
