/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configuration.spi;

import java.util.Collection;

/** The saved settings of one configuration item. */
public interface IConfigLoader {
    Collection<String> getKeys();

    String getValue(String key, String defaultValue);
}
