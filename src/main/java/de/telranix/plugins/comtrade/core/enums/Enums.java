/*
 * Holds three nested enums: FileSort, TimeInfo, and DigStat, whose values cover neither, event,
 * transient, or both.
 */
package de.telranix.plugins.comtrade.core.enums;

public class Enums {
    
    public static enum FileSort {
        ALL,
        DEVICE,
        EVENT,
        NONE
    }
    
    public static enum DigStat {
        NONE,
        EVENT,
        TRANS,
        BOTH
    }
    
    public static enum TimeInfo {
        LOCAL,
        UTC
    }

}
