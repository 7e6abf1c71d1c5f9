/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configurationitems;

import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.value.core.api.tag.ITag;

import java.util.function.Predicate;

/** The host's list of recorded values of the selected devices; this stand-in offers none to choose. */
public class ConfigurationItemValueList extends AbstractConfigurationItem {
    private final IDeviceListConfigSubItem m_Devices;
    private final Predicate<ITag> m_Filter;

    public ConfigurationItemValueList(IDeviceListConfigSubItem devices) {
        this(devices, tag -> true);
    }

    public ConfigurationItemValueList(IDeviceListConfigSubItem devices, Predicate<ITag> filter) {
        m_Devices = devices;
        m_Filter = filter;
    }

    @Override
    public String getName() {
        return "ConfigurationItemValueList";
    }

    @Override
    public String getDisplayName() {
        return "Values";
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void load(IConfigLoader loader) {
    }

    @Override
    public void save(IConfigSaver saver) {
    }

    @Override
    protected void buildSummary() {
    }
}
