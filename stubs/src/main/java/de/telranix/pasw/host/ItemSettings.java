/* Stand-in for the GridVis host program (not the real host): the settings it keeps for one configuration item. See README, "Stand-ins". */
package de.telranix.pasw.host;

import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The saved settings of one configuration item, key by key. */
public class ItemSettings implements IConfigLoader, IConfigSaver {
    private final Map<String, String> m_Values = new LinkedHashMap<>();

    @Override
    public Collection<String> getKeys() {
        return m_Values.keySet();
    }

    @Override
    public String getValue(String key, String defaultValue) {
        return m_Values.getOrDefault(key, defaultValue);
    }

    @Override
    public void putValue(String key, String value) {
        m_Values.put(key, value);
    }
}
