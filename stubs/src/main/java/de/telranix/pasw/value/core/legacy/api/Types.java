/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.value.core.legacy.api;

/** The phase of a channel. */
public enum Types {
    L1, L2, L3, L4
}
