/*
 * Formats a nanosecond timestamp as export text with a two-digit year, month and day, then hours,
 * minutes, seconds and milliseconds, then the zone offset. The enum picks a local or a GMT
 * calendar, and formatTimeZone renders that calendar's zone offset plus its daylight offset.
 */
package de.telranix.plugins.comtrade.core.exports.common;

import java.util.Calendar;

import de.telranix.plugins.comtrade.core.MyCalendar;
import de.telranix.plugins.comtrade.core.enums.Enums;

public class Common {
	// t is given in nanoseconds
	public static String toTimeString(long t, Enums.TimeInfo ti) {
		MyCalendar gc = null;
		switch (ti) {
		case LOCAL:
			gc = new MyCalendar();
			break;
		case UTC:
			gc = new MyCalendar("GMT");
			break;
		}
		// Integer division turns nanoseconds into milliseconds, so any sub-millisecond part is
		// dropped.
		gc.setTimeInMillis(t / 1000000);
		// substring(2) keeps the year's last two digits, and MONTH is zero-based, hence the +1.
		return String.valueOf(gc.get(Calendar.YEAR)).substring(2) + String.format("%02d", gc.get(Calendar.MONTH) + 1)
				+ String.format("%02d", gc.get(Calendar.DATE)) + ","
				+ String.format("%02d", gc.get(Calendar.HOUR_OF_DAY))
				+ String.format("%02d", gc.get(Calendar.MINUTE)) + String.format("%02d", gc.get(Calendar.SECOND))
				+ String.format("%03d", gc.get(Calendar.MILLISECOND)) + ","
				+ formatTimeZone(gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET));
	}

	public static String formatTimeZone(int zoneOffset) {
		// Hours keep the offset's sign and truncate toward zero, while minutes use the absolute
		// value: -19800000 gives h=-5 and m=30, so the result is "-5h30t".
		int h = zoneOffset / (60 * 60 * 1000);
		int m = Math.abs(zoneOffset) / (60 * 1000) % 60;
		String ret = "";
		// Only positive hours get an explicit "+", so 3600000 gives "+1t", negative values carry
		// their minus through the int, and zero gives "0t".
		if (h > 0)
			ret += "+";
		return ret + h + (m > 0 ? "h" + m : "") + "t";
	}

}
