/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configuration.spi;

/** One page of a script's settings in the host's wizard. */
public interface IConfigurationItem {
    String getName();

    String getDisplayName();

    boolean validate();

    boolean isValid();

    boolean hasSummary();

    void load(IConfigLoader loader);

    void save(IConfigSaver saver);
}
