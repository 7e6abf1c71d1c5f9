/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configuration.spi;

/** Takes the settings of one configuration item. */
public interface IConfigSaver {
    void putValue(String key, String value);
}
