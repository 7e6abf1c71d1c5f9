/*
 * Extends GregorianCalendar with a microsecond remainder and a fixed day/month/year,time text
 * form.
 */
package de.telranix.plugins.comtrade.core;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MyCalendar extends GregorianCalendar {
    private long micros;

    public MyCalendar() {
    }

    public MyCalendar(String tz) {
        super(TimeZone.getTimeZone(tz));
    }

    /**
     * Set the calendar's milliseconds from the same instant first, because the remainder is taken
     * against the protected Calendar time field. For nanotime 1,700,000,123,456,789 and time
     * 1,700,000,123, microtime is 1,700,000,123,456 and millisInMicros is 1,700,000,123,000, so
     * micros is 456.
     */
    public void calculateMicros(long nanotime) {
        long microtime = nanotime / 1000;
        long millisInMicros = this.time * 1000;
        this.micros = microtime - millisInMicros;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces dd/MM/yyyy,HH:mm:ss followed by six fractional digits: three for the
        // milliseconds, then three for micros. For example, 12:34:56 with 789 ms and micros 456
        // gives 12:34:56.789456.
        sb.append(String.format("%02d", get(Calendar.DAY_OF_MONTH))).append("/").append(String.format("%02d", get(Calendar.MONTH) + 1)).append("/").append(String.format("%04d", get(Calendar.YEAR))).append(",").append(String.format("%02d", get(Calendar.HOUR_OF_DAY))).append(":").append(String.format("%02d", get(Calendar.MINUTE))).append(":").append(String.format("%02d", get(Calendar.SECOND))).append(".").append(String.format("%03d", get(Calendar.MILLISECOND))).append(String.format("%03d", this.micros));
        return sb.toString();
    }
}
