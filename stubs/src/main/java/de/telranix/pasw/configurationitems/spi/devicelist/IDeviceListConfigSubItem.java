/* Stand-in for the GridVis host program's API (not the real host): see README, "Stand-ins". */
package de.telranix.pasw.configurationitems.spi.devicelist;

import de.telranix.pasw.configuration.Element;

import java.util.List;

/** The devices that the user selected. */
public interface IDeviceListConfigSubItem {
    Element<List<DeviceInformationListItem>> getSelectedElementsList();
}
