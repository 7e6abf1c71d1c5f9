/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.value.core.api.tag;

/** A tag on a recorded value (type only). */
public interface ITag {
}
