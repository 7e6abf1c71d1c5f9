/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configuration;

import de.telranix.pasw.configuration.spi.IConfigLoader;

/** Loads an element's value under its key; a missing key leaves the value as it is. */
public class ConfigLoadHelper {
    private final IConfigLoader m_Loader;

    public ConfigLoadHelper(IConfigLoader loader) {
        m_Loader = loader;
    }

    public void loadValueOfString(Element<String> element) {
        element.setValue(m_Loader.getValue(element.getKey(), element.getValue()));
    }

    public <E extends Enum<E>> void loadValueOfEnum(Element<E> element, Class<E> type) {
        String value = m_Loader.getValue(element.getKey(), null);
        element.setValue(value == null ? element.getValue() : Enum.valueOf(type, value));
    }

    public void loadValueOfBoolean(Element<Boolean> element) {
        String value = m_Loader.getValue(element.getKey(), null);
        element.setValue(value == null ? element.getValue() : Boolean.valueOf(value));
    }
}
