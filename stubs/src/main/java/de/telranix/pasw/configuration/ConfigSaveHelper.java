/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configuration;

import de.telranix.pasw.configuration.spi.IConfigSaver;

/** Saves an element's value under its key; an element without a value is not saved. */
public class ConfigSaveHelper {
    private final IConfigSaver m_Saver;

    public ConfigSaveHelper(IConfigSaver saver) {
        m_Saver = saver;
    }

    public void saveValueOfString(Element<String> element) {
        save(element);
    }

    public void saveValueOfEnum(Element<? extends Enum<?>> element) {
        if (element.getValue() != null) {
            m_Saver.putValue(element.getKey(), element.getValue().name());
        }
    }

    public void saveValueOfBoolean(Element<Boolean> element) {
        save(element);
    }

    private void save(Element<?> element) {
        if (element.getValue() != null) {
            m_Saver.putValue(element.getKey(), element.getValue().toString());
        }
    }
}
