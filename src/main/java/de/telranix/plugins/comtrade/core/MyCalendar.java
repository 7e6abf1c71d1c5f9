package de.telranix.plugins.comtrade.core;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MyCalendar extends GregorianCalendar {
    private long micros;

    public MyCalendar() {
    }

    public MyCalendar(String tz) {
        super(TimeZone.getTimeZone(tz));
    }

    public void calculateMicros(long nanotime) {
        long microtime = nanotime / 1000;
        long microtime2 = this.time * 1000;
        this.micros = microtime - microtime2;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d", Integer.valueOf(get(5)))).append("/").append(String.format("%02d", Integer.valueOf(get(2) + 1))).append("/").append(String.format("%04d", Integer.valueOf(get(1)))).append(",").append(String.format("%02d", Integer.valueOf(get(11)))).append(":").append(String.format("%02d", Integer.valueOf(get(12)))).append(":").append(String.format("%02d", Integer.valueOf(get(13)))).append(".").append(String.format("%03d", Integer.valueOf(get(14)))).append(String.format("%03d", Long.valueOf(this.micros)));
        return sb.toString();
    }
}
