/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.time.configuration.api;

/** The time periods a user can choose; FIXED takes a start and an end date. */
public enum TimeRange {
    TODAY,
    YESTERDAY,
    LAST_7_DAYS,
    FIXED
}
