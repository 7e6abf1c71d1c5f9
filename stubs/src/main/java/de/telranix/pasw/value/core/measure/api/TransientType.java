/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.value.core.measure.api;

/** What triggered a transient recording. */
public enum TransientType {
    Absolute,
    Delta
}
