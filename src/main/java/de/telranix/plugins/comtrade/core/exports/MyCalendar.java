/*
 * Formats a calendar's time as "dd/MM/yyyy,HH:mm:ss.ffffff", with the fractional part in
 * microseconds. The export uses it for the start and end timestamp lines.
 */
package de.telranix.plugins.comtrade.core.exports;

import java.util.Calendar;
import java.util.GregorianCalendar;

class MyCalendar extends GregorianCalendar {

    /**
     * Fields are zero-padded, and MONTH is zero-based, hence the +1. A time of 14:03:07.250
     * becomes "14:03:07.250000", so the last three digits are always zero.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        /* fractional seconds are written as microseconds */
        sb.append(String.format("%02d", get(Calendar.DAY_OF_MONTH))).append("/")
                .append(String.format("%02d", get(Calendar.MONTH) + 1)).append("/")
                .append(String.format("%04d", get(Calendar.YEAR))).append(",")
                .append(String.format("%02d", get(Calendar.HOUR_OF_DAY))).append(":")
                .append(String.format("%02d", get(Calendar.MINUTE))).append(":")
                .append(String.format("%02d", get(Calendar.SECOND))).append(".")
                .append(String.format("%06d", get(Calendar.MILLISECOND) * 1000));

        return sb.toString();
    }

}
