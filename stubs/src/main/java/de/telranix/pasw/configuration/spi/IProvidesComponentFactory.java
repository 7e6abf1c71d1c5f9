/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configuration.spi;

import org.openide.util.Lookup;

/** An item whose wizard page the host builds from factories in this Lookup. */
public interface IProvidesComponentFactory {
    Lookup getComponentFactoryLookup();
}
