/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.value.core.legacy.api;

/** The inputs an event is recorded on. */
public enum Input {
    L1, L2, L3, L4, L1L3, L2L1, L3L2, Overall
}
