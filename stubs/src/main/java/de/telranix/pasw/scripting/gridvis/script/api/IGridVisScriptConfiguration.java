/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.scripting.gridvis.script.api;

/** The configuration items that the user filled in, found by their class. */
public interface IGridVisScriptConfiguration {
    Object getConfigurationItem(Class<?> type);
}
