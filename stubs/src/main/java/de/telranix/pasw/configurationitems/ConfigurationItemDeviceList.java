/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configurationitems;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configurationitems.spi.devicelist.DeviceInformationListItem;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.database.DeviceInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Offers the devices it was given; the selected ones are saved by display name. */
public class ConfigurationItemDeviceList extends AbstractConfigurationItem implements IDeviceListConfigSubItem {
    private final List<DeviceInformation> m_Devices;
    private final Element<List<DeviceInformationListItem>> m_Selected = new Element<>("SelectedDevices");

    public ConfigurationItemDeviceList(List<DeviceInformation> devices) {
        m_Devices = devices;
        m_Selected.setDefaultValue(new ArrayList<>());
        putElementAndAddPCListener(m_Selected);
        initWithDefaults();
    }

    public List<DeviceInformation> getDevices() {
        return m_Devices;
    }

    @Override
    public Element<List<DeviceInformationListItem>> getSelectedElementsList() {
        return m_Selected;
    }

    @Override
    public String getName() {
        return "ConfigurationItemDeviceList";
    }

    @Override
    public String getDisplayName() {
        return "Devices";
    }

    @Override
    public boolean validate() {
        return !m_Selected.getValue().isEmpty();
    }

    @Override
    public void load(IConfigLoader loader) {
        m_Selected.setValue(m_Devices.stream()
                .filter(d -> "true".equals(loader.getValue(d.getDisplayName(), "false")))
                .map(DeviceInformationListItem::new).collect(Collectors.toList()));
    }

    @Override
    public void save(IConfigSaver saver) {
        m_Selected.getValue().forEach(item -> saver.putValue(item.getDeviceInformation().getDisplayName(), "true"));
    }

    @Override
    protected void buildSummary() {
    }
}
