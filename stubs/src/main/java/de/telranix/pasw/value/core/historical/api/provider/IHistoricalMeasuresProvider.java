/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.value.core.historical.api.provider;

/** The host's access to historical measures (type only). */
public interface IHistoricalMeasuresProvider {
}
