/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.scripting.gridvis.script.requestor;

import de.telranix.pasw.value.core.historical.api.provider.IHistoricalMeasuresProvider;

public interface IHistoricalMeasuresRequestor {
    void setHistoricalMeasuresProvider(IHistoricalMeasuresProvider provider);
}
