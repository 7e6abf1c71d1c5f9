/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.scripting.gridvis.script.api.rewi;

public enum DataExportCategory {
    PowerQuality
}
