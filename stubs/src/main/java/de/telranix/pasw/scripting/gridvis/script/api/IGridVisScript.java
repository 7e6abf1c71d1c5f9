/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.scripting.gridvis.script.api;

import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;

import java.util.List;

/** A script (data export) that the host finds through the default Lookup. */
public interface IGridVisScript {
    String getDisplayName();

    String getDescription();

    String getUniqueName();

    List<IConfigurationItem> createConfigurationItems(IDataProvider provider);

    IDataExportProperties getReWiProperties();

    void execute(IGridVisScriptConfiguration conf) throws Exception;
}
