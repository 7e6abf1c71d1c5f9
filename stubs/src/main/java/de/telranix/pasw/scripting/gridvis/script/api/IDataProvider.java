/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.scripting.gridvis.script.api;

/** The host hands its data to each requestor interface that the object implements. */
public interface IDataProvider {
    void provide(Object requestor);
}
